/*
 * Robolectric tests drive the backup, restore and PDF features the way a user would: through
 * MainActivity's drawer, the latest dialog, and the system pickers. Each flow opens a drawer item
 * and clicks through the dialog that shows. It then answers the pending picker by handing a result
 * back to the activity: a tree Uri for a folder, or a document Uri for a file. The checks read the
 * files written under external storage, or the dives stored afterwards. backup() and restore()
 * chain these steps in the order the screens ask for them.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import hoststandin.DocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    Application app;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = Host.startUsed();
        // The three dives are stored out of date order (Thistlegorm on 05-01, Canyon on 05-02,
        // Blue Hole on 05-03), so the oldest-first checks prove real sorting.
        store(app, dive("Blue Hole", "2024-05-03, 11:00", "28", "45", "ic_deep,"),
                dive("Thistlegorm", "2024-05-01, 09:00", "30", "40", "ic_wreck,"),
                dive("Canyon", "2024-05-02, 10:00", "25", "38", "ic_cave,"));
        // The activity is built only after the dives are stored, so its list starts with all
        // three.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
    }

    void drawer(int id) {
        Host.drawer(main, id);
    }

    static void click(int id) {
        // Always acts on the most recent dialog, so each click must follow the step that opened
        // the dialog it targets.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The folder the user picks in the system's folder picker. */
    void pickFolder(String folder) {
        // getNextStartedActivity takes the picker intent the app started. receiveResult then
        // returns the chosen folder as if the user had picked it. Unlike pickFile, this does not
        // check the intent's action.
        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsProvider.treeUri(folder)));
        idle();
    }

    /** The file the user picks in the system's file picker. */
    void pickFile(String folder, String name) {
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The document id is the folder, a slash and the file name, for example "Backups/"
        // followed by the backup name.
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(DocumentsProvider.treeUri(folder), folder + "/" + name);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Backup sheet: the option (database or Excel) into the folder the user picks. */
    void backup(int option, String folder) {
        // The order matters: the drawer item opens the sheet, the layout opens the options, and
        // the option starts the folder picker.
        drawer(R.id.backup);
        click(R.id.backupLayout);
        click(option);
        pickFolder(folder);
    }

    /** Restore sheet: the option, merge (positive) or overwrite (negative), then the file picked. */
    void restore(int option, int mergeOrOverwrite, String folder, String file) {
        drawer(R.id.backup);
        click(R.id.restoreLayout);
        click(option);
        // The merge-or-overwrite question comes before the file picker, so it is answered first.
        clickDialogButton(mergeOrOverwrite);
        pickFile(folder, file);
    }

    static File folder(String name) {
        // The folders the pickers hand back resolve under external storage, so the tests read the
        // written files directly here.
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    static String pdfText(File file) throws Exception {
        // PDFBox must be initialised with an application context before PDDocument.load can read a
        // file.
        PDFBoxResourceLoader.init(org.robolectric.RuntimeEnvironment.getApplication());
        try (PDDocument doc = PDDocument.load(file)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    @Test
    public void exportDetailedAndOverviewPdf() throws Exception {
        // The positive button produces the detailed PDF. The negative button, used further down,
        // produces the overview.
        drawer(R.id.pdf_log);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        pickFolder("Logs");
        String detailed = pdfText(new File(folder("Logs"), "Dive log - Detailed.pdf"));
        // oldest first, with labels for the stored dive-type keys and metric units
        assertTrue(detailed.indexOf("Thistlegorm") < detailed.indexOf("Canyon"));
        assertTrue(detailed.indexOf("Canyon") < detailed.indexOf("Blue Hole"));
        assertTrue(detailed.contains("Dive type: Wreck"));
        assertTrue(detailed.contains("Max depth: 30 m"));

        // a dive deleted since the first PDF is left out of the next
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The name is read from row 0 instead of being assumed, because which dive is listed first
        // depends on the list's order.
        String deleted = ((android.widget.TextView) row(list, 0).findViewById(R.id.textViewSite)).getText().toString();
        // A long press asks for confirmation, and the positive button below deletes the dive.
        row(list, 0).performLongClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        drawer(R.id.pdf_log);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        String overview = pdfText(new File(folder("Logs"), "Dive log - Overview.pdf"));
        // Each site must appear in the overview exactly when it is not the deleted one.
        for (String site : Arrays.asList("Blue Hole", "Thistlegorm", "Canyon")) assertEquals(!site.equals(deleted), overview.contains(site));
        assertFalse(overview.contains("Dive type"));
    }

    @Test
    public void backupDatabaseToChosenFolder() {
        backup(R.id.internal_storage, "Backups");
        String[] names = folder("Backups").list();
        assertEquals(1, names.length);
        // The name holds "divelog_", some text, the date as dd-MM-yyyy, the time as HH-mm, the
        // counts 3 and 0, and a numbered suffix before ".db". The 3 matches the three stored
        // dives.
        assertTrue(names[0], names[0].matches("divelog_.+_\\d\\d-\\d\\d-\\d{4} \\d\\d-\\d\\d_3_0_v\\d+\\.db"));
    }

    /**
     * The backup holds three dives and a fourth is added afterwards, so the dive count after a
     * restore shows whether it replaced or merged.
     */
    void backupThenAddDive() {
        backup(R.id.internal_storage, "Backups");
        store(app, dive("New Reef", "2024-06-01, 09:00", "12", "50", "ic_reef,"));
    }

    @Test
    public void restoreDatabaseOverwriteAndMerge() {
        backupThenAddDive();
        String backup = folder("Backups").list()[0];
        // Overwrite goes from 4 dives back to the backup's 3.
        restore(R.id.internal_storage, DialogInterface.BUTTON_NEGATIVE, "Backups", backup);   // overwrite
        assertEquals(3, dives(app).size());

        store(app, dive("New Reef", "2024-06-01, 09:00", "12", "50", "ic_reef,"));
        // After the overwrite, the 3 dives match the backup and New Reef makes 4. Merging the same
        // 3 gives 4, not 7, so dives already present are not added twice. New Reef keeps number
        // "4".
        restore(R.id.internal_storage, DialogInterface.BUTTON_POSITIVE, "Backups", backup);   // merge
        assertEquals(4, dives(app).size());
        assertEquals("4", dives(app).get(3).getDiveNumber());
    }

    @Test
    public void exportThenImportExcel() {
        backup(R.id.excel, "Sheets");
        assertTrue(new File(folder("Sheets"), "Dive log.xlsx").length() > 0);

        store(app, dive("New Reef", "2024-06-01, 09:00", "12", "50", "ic_reef,"));
        // Overwrite replaces the 4 dives with the sheet's 3. Thistlegorm, the oldest, comes first,
        // and its depth "30" survives the round trip.
        restore(R.id.excel, DialogInterface.BUTTON_NEGATIVE, "Sheets", "Dive log.xlsx");   // overwrite
        assertEquals(3, dives(app).size());
        assertEquals("Thistlegorm", dives(app).get(0).getSiteName());
        assertEquals("30", dives(app).get(0).getMaxDepth());
    }

    @Test
    public void failedExcelImportKeepsTheDives() throws Exception {
        folder("Sheets").mkdirs();
        // Plain text under the workbook's name makes parsing fail once the file is picked.
        try (java.io.FileWriter w = new java.io.FileWriter(new File(folder("Sheets"), "Dive log.xlsx"))) {
            w.write("not a workbook");
        }
        restore(R.id.excel, DialogInterface.BUTTON_NEGATIVE, "Sheets", "Dive log.xlsx");   // overwrite
        assertEquals(app.getString(R.string.something_wrong), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Even in overwrite mode, the failed import leaves the original three dives in place.
        assertEquals(3, dives(app).size());
        assertEquals("Thistlegorm", dives(app).get(0).getSiteName());
    }

    @Test
    public void manageBackupsRestoresAndDeletes() {
        // One Excel file plus one database backup gives the backups screen two rows. The dive
        // added after the database backup lets a restore show up in the count.
        backup(R.id.excel, "Sheets");
        backupThenAddDive();
        drawer(R.id.backup);
        click(R.id.restoreLayout);
        click(R.id.settings);
        // The restore sheet's settings entry starts BackupsActivity. Its intent is built by hand
        // here because Robolectric does not launch it.
        Intent open = shadowOf(main).getNextStartedActivity();
        BackupsActivity backups = Robolectric.buildActivity(BackupsActivity.class, open).setup().visible().get();
        idle();
        RecyclerView list = backups.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // the database backup carries its counts in its name; the sheet is dated by its file
        int db = texts(row(list, 0)).contains("3") ? 0 : 1;
        assertTrue(texts(row(list, db)).contains("3"));
        row(list, db).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Going from 4 dives to 3 shows the database restore overwrote the dives.
        assertEquals(3, dives(app).size());
        // a restore returns to a fresh dive list
        Intent back = shadowOf(backups).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(backups.isFinishing());

        store(app, dive("New Reef", "2024-06-01, 09:00", "12", "50", "ic_reef,"));
        // The other row is the sheet. Restoring it turns 4 dives back into 3 with Thistlegorm
        // first, and the same list still responds after the activity began finishing.
        row(list, 1 - db).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, dives(app).size());
        assertEquals("Thistlegorm", dives(app).get(0).getSiteName());

        // A confirmed long press deletes the backup file from disk and removes its row, leaving
        // only the sheet.
        row(list, db).performLongClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, folder("Backups").list().length);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
