/*
 * Imports the first sheet of an xlsx workbook into the SQLite table "plans_table", and exports
 * that table to a new workbook. importExcel reads sheet row 0 as column names, turns each later
 * row into a ContentValues keyed by those names, and inserts it with replace-on-conflict;
 * getCellAsString renders every cell as text. ExportToExcelSheet writes the table's column names
 * as row 0, then one row per dive from DBHandler.getAllDives, fetching each row's values through
 * getRowForExcel by the dive's row id. Both public methods set the shared fields db and
 * tableColumns, and getRowForExcel reads them, so it only works after one of those methods has
 * run.
 */
package com.david.divelog.HelperClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.david.divelog.Models.Dive_Model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.poi.POIXMLException;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class excelReader {

    private static Pattern rxquote;
    /**
     * Column names of plans_table in table order, reloaded by each public method; element 0 is the
     * key column that getRowForExcel filters on.
     */
    String[] tableColumns;
    DBHandler db;
    String TAG = "excelReader";
    String text;
    /**
     * Cell texts of the row being handled: cleared for each sheet row on import, and replaced by
     * getRowForExcel's list on export.
     */
    ArrayList<String> columns = new ArrayList<>();
    /**
     * Column names taken from sheet row 0 plus the table columns it lacked; only cleared and
     * refilled when the sheet has a row 0, and kept between calls otherwise.
     */
    ArrayList<String> headers = new ArrayList<>();


    globalVariables gb;
    String FILES_DIRECTORY_PATH;

    static {
        // These JVM-wide properties are set once, when the class loads and before any workbook is
        // built, so POI's XML reading and writing goes through the Aalto StAX factories.
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLInputFactory",
                "com.fasterxml.aalto.stax.InputFactoryImpl"
        );
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLOutputFactory",
                "com.fasterxml.aalto.stax.OutputFactoryImpl"
        );
        System.setProperty (
                "org.apache.poi.javax.xml.stream.XMLEventFactory",
                "com.fasterxml.aalto.stax.EventFactoryImpl"
        );
        rxquote = Pattern.compile("\"");
    }

    public boolean importExcel(Context context,    Uri data) {
        gb =new globalVariables();
        db = new DBHandler(context);
        tableColumns = db.getTableColumns("plans_table");

        Log.d(TAG, "readExcelData: Reading Excel File.");
        // true once at least one row has been imported
        boolean sucess = false;

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(data);
            //declare the workbook
            XSSFWorkbook workbook;
            workbook = new XSSFWorkbook(is);

            XSSFSheet s = workbook.getSheetAt(0);
            // the last row's index bounds the loop, so rows after an empty one are read too
            int rn = s.getLastRowNum() + 1;
            int cn;

            XSSFFormulaEvaluator formulaEvaluator = workbook.getCreationHelper().createFormulaEvaluator();
            //Iterate through each rows from first sheet
            StringBuilder data1 = new StringBuilder();
            for (int r = 0; r < rn; r++) {
                columns.clear();
                Row row = s.getRow(r);
                // an empty row between data rows has no Row object and is skipped
                if (row == null) continue;
                cn = row.getPhysicalNumberOfCells();
                // Exactly tableColumns.length cells are read, however many the sheet row holds,
                // and absent cells come back as "". Example: with 10 table columns and 6 filled
                // cells, columns gets 10 entries and the last 4 are "".
                for (int c = 0; c < tableColumns.length; c++) {
                    String value = getCellAsString(row, c, formulaEvaluator);
                    columns.add(value);

                    String cellInfo = "r:" + r + "; c:" + c + "; v:" + value;
                    Log.d(TAG, "readExcelData: Data from row: " + cellInfo);
                }
                data1.append(":");

                // Blank header cells keep their place, so each name stays over its values, then
                // table columns the sheet does not name are appended. Example: table [id, a, b]
                // and sheet headers [id, "", b] give headers [id, "", b, a].
                if (r== 0) {
                    List<String> arr1 = new ArrayList<String>(Arrays.asList(tableColumns));

                    // Leaves only the table columns that row 0 does not name.
                    arr1.removeAll(columns);
                    if (arr1.size()>0) {
                        columns.addAll(arr1);
                    }

                    headers.clear();
                    headers.addAll(columns);
                }
                // Pads so that columns.get(j) exists for every header, the appended ones included.
                while (columns.size() < headers.size()) {
                    columns.add("");
                }
                // Data rows get defaults for three blank fields. All three names are found in
                // headers whenever plans_table has them, because row 0 already appended every
                // table column it lacked.
                if (r > 0) {
                    int i = headers.indexOf("dive_number");
                    if (columns.get(i).equals("")) {
                        columns.set(i, "1");
                    }
                    i = headers.indexOf("dive_price");
                    if (columns.get(i).equals("")) {
                        columns.set(i, "0");
                    }
                    i = headers.indexOf("altitude");
                    if (columns.get(i).equals("")) {
                        columns.set(i, "0");
                    }
                }
                // Only rows whose first cell reads as a number are stored, which also drops the
                // header row. Numbers arrive as text such as "12.0", and the optional fraction
                // accepts that: "12.0" and "7" pass, while "id" and "" do not.
                if (columns.get(0).matches("\\d+(\\.\\d+)?")) {
                    // A writable database is opened and closed again for each stored row.
                    SQLiteDatabase dbWrite = db.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();

                    // Values under a blank header or a name the table lacks are left out.
                    for (int j = 0; j < headers.size(); j++) {
                        if (Arrays.asList(tableColumns).contains(headers.get(j)))
                            contentValues.put(headers.get(j), columns.get(j));
                    }
                    // CONFLICT_REPLACE makes a row whose key already exists replace the stored
                    // one, so importing the same sheet twice leaves one copy of each row.
                    dbWrite.insertWithOnConflict("plans_table", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                    dbWrite.close();
                    sucess = true;
                }
            }

            Log.d(TAG, "readExcelData: STRINGBUILDER: " + data1.toString());

        } catch (FileNotFoundException e) {
            Log.e(TAG, "readExcelData: FileNotFoundException. " + e.getMessage() );
        }  catch (IOException e) {
            Log.e(TAG, "readExcelData: Error reading inputstream. " + e.getMessage() );
        }  catch (POIXMLException | IllegalArgumentException e) {
            // a file that is no xlsx workbook
            Log.e(TAG, "readExcelData: Not a workbook. " + e.getMessage() );
        } finally {
            // Runs on every path, including the caught failures, so the content stream is always
            // closed once it was opened.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                Log.e(TAG, "readExcelData: Error closing inputstream. " + e.getMessage() );
            }
        }
        return sucess;
    }

    /**
     * Returns the cell's shown value as text, or "" for blank, error and missing cells. Formulas
     * are evaluated first, so a formula cell yields its result. A missing cell gives a null cell
     * and a null evaluation, which ends in the NullPointerException branch and returns "".
     */
    private String getCellAsString(Row row, int c, FormulaEvaluator formulaEvaluator) {
        String value = "";
        try {
            Cell cell = row.getCell(c);
            CellValue cellValue = formulaEvaluator.evaluate(cell);
            switch (cellValue.getCellType()) {
                case Cell.CELL_TYPE_BOOLEAN:
                    value = ""+cellValue.getBooleanValue();
                    break;
                // Plain numbers go through Double's text form, so 12 becomes "12.0" and 2.5 stays
                // "2.5".
                case Cell.CELL_TYPE_NUMERIC:
                    double numericValue = cellValue.getNumberValue();
                    // Date-formatted numeric cells are written as month/day/two-digit-year text
                    // instead of the serial number.
                    if(HSSFDateUtil.isCellDateFormatted(cell)) {
                        double date = cellValue.getNumberValue();
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
                        value = formatter.format(HSSFDateUtil.getJavaDate(date));
                    } else {
                        value = ""+numericValue;
                    }
                    break;
                case Cell.CELL_TYPE_STRING:
                    value = ""+cellValue.getStringValue();
                    break;
                default:
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "getCellAsString: NullPointerException: " + e.getMessage() );
        }
        return value;
    }

    /**
     * Builds the whole workbook in memory first and writes it only at the end. The loop runs
     * dives.size()+1 times: row 0 holds the column names, and row k holds dive k-1. For example, 3
     * dives give rows 0 to 3. Returns false if any step of writing fails.
     */
    public boolean ExportToExcelSheet(Context context, Uri data) {

        db = new DBHandler(context);

        ArrayList<Dive_Model> dives = db.getAllDives(true,context,true);

        tableColumns = db.getTableColumns("plans_table");
        List<String> arr1 = new ArrayList<String>(Arrays.asList(tableColumns));

        XSSFWorkbook book = new XSSFWorkbook();

        XSSFSheet sheet = book.createSheet(WorkbookUtil.createSafeSheetName("mysheet"));

        Row row1;

        for (int aData = 0; aData < dives.size()+1; aData++) {

            row1 = sheet.createRow(aData);

            Cell cell1;
                if (aData>0) {
                for (int aNum = 0; aNum < arr1.size(); aNum++) {

                cell1 = row1.createCell(aNum);

                    // The key column is written as a number, so on re-import the first cell reads
                    // as numeric text that importExcel's digit check accepts.
                    if (aNum == 0) {
                    cell1.setCellType(CellType.NUMERIC);
                    // Each cell re-queries the dive's full row by its row id, and the value at the
                    // same column index is taken.
                    columns = getRowForExcel("plans_table",dives.get(aData-1).getRowID());
                    cell1.setCellValue(Integer.parseInt(columns.get(aNum)));
                } else {
                    columns = getRowForExcel("plans_table",dives.get(aData-1).getRowID());

                    // A value that is exactly "," is written as an empty cell.
                    if(columns.get(aNum) !=null  && columns.get(aNum).equals(",")) {
                        columns.set(aNum,"");
                    }

                    cell1.setCellValue(columns.get(aNum));
                    }
                }
            }
                else {
                    for (int cc = 0; cc < arr1.size(); cc++) {
                        cell1 = row1.createCell(cc);
                        cell1.setCellValue(arr1.get(cc));
                    }
                }
        }

        OutputStream outputStream = null;
        try {

            // The Uri must name a document tree. createFile adds "Dive log.xlsx" inside it; a null
            // result, or any later failure, lands in the catch block and yields false.
            DocumentFile df = DocumentFile.fromTreeUri(context, data);

            DocumentFile file = df.createFile("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "Dive log.xlsx");

            outputStream = context.getContentResolver().openOutputStream(file.getUri());

            book.write(outputStream);
            outputStream.flush();
            outputStream.close();

            return true;

        } catch (Exception e) {
            Log.e("excel error", e.getLocalizedMessage());
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            return false;
        }



    }

    /**
     * Reads the single row whose first table column equals i and returns its values in
     * tableColumns order, or an empty list when no row matches. It uses the fields db and
     * tableColumns, so one of the public methods must have set them, and it closes the database
     * before returning.
     */
    public ArrayList<String> getRowForExcel(String TABLE_NAME, int i) {


        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db1 = db.getReadableDatabase();

        Cursor cursor = db1.query(TABLE_NAME,
                tableColumns,
                tableColumns[0]+ "=?",
                new String[]{String.valueOf(i)}, null, null, null, null);
        ArrayList<String> data = new ArrayList<>();
        data.clear();

        if (cursor != null && cursor.moveToFirst()) {
            for (int l=0;l<tableColumns.length;l++) {
                data.add(cursor.getString( cursor.getColumnIndex(tableColumns[l]) ));
            }
        }

        cursor.close();
        db1.close();
        return data;
    }

}
