/*
 * Checks storage rules below the screens under Robolectric: dive numbering from the initNum
 * preference with snorkel dives left unnumbered, renumbering of a database opened by file path,
 * two database migrations, and the Excel export and import round trip. importEditedSheet chains
 * export, an in-place edit of the workbook, deletion of the stored dives and import, so each
 * import test starts from an empty table and reads back only what the sheet holds. Each test
 * starts from Host.start() and stores its own dives.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.HelperClasses.databaseMigrations;
import com.david.divelog.HelperClasses.excelReader;
import com.david.divelog.Models.Dive_Model;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import hoststandin.DocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class DiveLogRulesTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    @Test
    public void numberingStartsAtTheFirstDiveNumberAndSkipsSnorkelDives() {
        // With initNum 10 the first regular dive gets 10, the snorkel dive gets "-" and the next
        // regular dive 11, since snorkel dives use no number.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("initNum", 10).commit();
        store(app, dive("A", "2024-01-01, 09:00", "20", "40", "ic_reef,"),
                dive("B", "2024-01-02, 09:00", "3", "40", "mask_and_snorkel,"),
                dive("C", "2024-01-03, 09:00", "20", "40", "ic_reef,"));
        assertEquals("10", dives(app).get(0).getDiveNumber());
        assertEquals("-", dives(app).get(1).getDiveNumber());
        assertEquals("11", dives(app).get(2).getDiveNumber());
        // the list leaves snorkel dives out unless asked for
        assertEquals(2, new DBHandler(app).getAllDives(false, app, true).size());
    }

    @Test
    public void aDatabaseOpenedByPathRenumbersItsDives() {
        String path = new File(app.getCacheDir(), "other/saved.dives.db").getPath();
        // Separate handlers built with the same path reach the same file, so A and B are added by
        // two handlers and renumbered through a third.
        new DBHandler(app, path).addDive(dive("A", "2024-01-01, 09:00", "20", "40", "ic_reef,"));
        new DBHandler(app, path).addDive(dive("B", "2024-01-02, 09:00", "20", "40", "ic_reef,"));
        DBHandler other = new DBHandler(app, path);
        other.updateAllDiveNumbers(other.getAllDives(true, app, true));
        // B, the second dive in that file, gets number 2.
        assertEquals("2", new DBHandler(app, path).getAllDives(true, app, true).get(1).getDiveNumber());
    }

    @Test
    public void migrationsRewriteTheStoredDives() throws Exception {
        // The cover path lies under Dive log/Signatures; after renameFolder the same file name is
        // expected under Dive log/Images.
        File signatures = new File(android.os.Environment.getExternalStorageDirectory(), "Dive log/Signatures");
        assertTrue(signatures.mkdirs());
        Dive_Model old = dive("A", "2024-01-01, 09:00", "20", "40", "wreck,cave,");
        old.setCoverImage(signatures.getPath() + "/a.jpg");
        store(app, old);
        // Lower-case type names come back capitalised, keeping the comma-separated form with its
        // trailing comma.
        new databaseMigrations().updateDatabaseDiveType(app);
        assertEquals("Wreck,Cave,", dives(app).get(0).getDiveType());
        new databaseMigrations().renameFolder(app);
        assertEquals(new File(signatures.getParentFile(), "Images/a.jpg").getPath(), dives(app).get(0).getCoverImage());
    }

    /**
     * Exports dives A and B, edits the sheet as a user might, deletes both dives and imports the
     * edited sheet; returns what the import answers.
     */
    boolean importEditedSheet(java.util.function.Consumer<org.apache.poi.xssf.usermodel.XSSFSheet> edit) throws Exception {
        store(app, dive("A", "2024-01-01, 09:00", "20", "40", "ic_reef,"),
                dive("B", "2024-01-02, 09:00", "25", "40", "ic_wreck,"));
        // Export writes Dive log.xlsx into the Sheets folder behind the tree uri; row 0 of the
        // first sheet holds headers and row 1 dive A.
        assertTrue(new excelReader().ExportToExcelSheet(app, DocumentsProvider.treeUri("Sheets")));
        File sheet = new File(android.os.Environment.getExternalStorageDirectory(), "Sheets/Dive log.xlsx");
        XSSFWorkbook book;
        try (FileInputStream in = new FileInputStream(sheet)) {
            book = new XSSFWorkbook(in);
        }
        edit.accept(book.getSheetAt(0));
        try (FileOutputStream out = new FileOutputStream(sheet)) {
            book.write(out);
        }
        DBHandler db = new DBHandler(app);
        // Each deletion takes the current first dive, so the two calls remove A and then B and
        // leave the table empty for the import.
        db.deleteDive(dives(app).get(0).getRowID());
        db.deleteDive(dives(app).get(0).getRowID());
        return new excelReader().importExcel(app, Uri.fromFile(sheet));
    }

    @Test
    public void excelImportSkipsRowsWithoutANumber() throws Exception {
        // Column 0 of row 1 is dive A's number; text there makes the import skip A while it still
        // succeeds and stores B.
        assertTrue(importEditedSheet(s -> s.getRow(1).getCell(0).setCellValue("not a number")));
        assertEquals(1, dives(app).size());
        assertEquals("B", dives(app).get(0).getSiteName());

        // a file that cannot be opened, or that is no workbook, imports nothing
        assertFalse(new excelReader().importExcel(app, Uri.fromFile(new File(app.getCacheDir(), "missing.xlsx"))));
        File text = new File(app.getCacheDir(), "Dive log.xlsx");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a workbook".getBytes());
        }
        // A file with the xlsx name but plain text content is refused as well.
        assertFalse(new excelReader().importExcel(app, Uri.fromFile(text)));
    }

    @Test
    public void excelImportKeepsEachValueUnderItsOwnHeader() throws Exception {
        assertTrue(importEditedSheet(s -> {
            s.getRow(0).getCell(3).setCellValue("");             // longitude's header left blank
            s.getRow(0).getCell(5).setCellValue("buddy notes");  // a header the table lacks
            s.shiftRows(2, 2, 1);                                 // an empty row before dive B
        }));
        // Neither the empty row nor the changed headers shifts values into other fields: both
        // dives come back and B keeps its site, address and depth.
        assertEquals(2, dives(app).size());
        Dive_Model b = dives(app).get(1);
        assertEquals("B", b.getSiteName());
        assertEquals("Dahab", b.getAddress());
        // Longitude's and buddies' columns lost their headers, so those fields come back empty
        // rather than filled from another column.
        assertEquals("", b.getLongitude());
        assertEquals("", b.getBuddies());
        assertEquals("25", b.getMaxDepth());
    }
}
