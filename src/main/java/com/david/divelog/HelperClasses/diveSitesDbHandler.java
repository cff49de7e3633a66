/*
 * Opens and manages the dive_sites.db SQLite file, which holds one all_sites table of dive sites.
 * Sites are written one at a time with addDiveSite and read back as a list of DiveSite_Model;
 * afterwards only the country field can be changed. The file can also be overwritten from the
 * app's bundled assets, deleted, or copied to the Dive log folder on external storage. Each read
 * or write method opens the database itself, and several close it before returning.
 */
package com.david.divelog.HelperClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.david.divelog.Models.DiveSite_Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class diveSitesDbHandler extends SQLiteOpenHelper {
    public static final String DATABASE_PATH = "/data/data/com.david.divelog/databases/";
    private static final String DATABASE_NAME = "dive_sites.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "all_sites";
    private static final String COL_SITEID ="id" ;
    private static final String COL_name ="name" ;
    private static final String COL_latitude ="lat" ;
    private static final String COL_longitude ="lng" ;
    private static final String COL_MAX_DEPTH ="maxdepth" ;
    private static final String COL_CURRENTS ="currents" ;
    private static final String COL_COUNTRY="country" ;
    /**
     * The auto-increment row key. The site's own id goes into the separate text column named id,
     * which is the column updates match on.
     */
    private static final String COL_id = "_id";
    private File appDataDirectory;
    private String currentDBPath = "";
    private SQLiteDatabase myDataBase;
    final String APP_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/";
    private final Context mContext;

    public diveSitesDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        /*Get System DataBase Path*/
        appDataDirectory = Environment.getDataDirectory();

        // Joined to the data directory, this path points at the database file inside the app's
        // databases folder; db_delete and createDatabaseFromAssets both build on it.
        currentDBPath = "//data//" + mContext.getPackageName() + "//databases//" + DATABASE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDiveSitesTable(db);
    }

    public void createDiveSitesTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on a database that already has the table; every text column
        // defaults to an empty string.
        db.execSQL("CREATE TABLE IF NOT EXISTS all_sites ( " +

                COL_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_name + " TEXT DEFAULT \"\", " +
                COL_latitude + " TEXT DEFAULT \"\", " +
                COL_longitude + " TEXT DEFAULT \"\", " +
                COL_MAX_DEPTH + " TEXT DEFAULT \"\", " +
                COL_SITEID + " TEXT DEFAULT \"\"," +
                COL_CURRENTS+ " TEXT DEFAULT \"\"," +
                COL_COUNTRY +" TEXT DEFAULT \"\" );");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only logs a message; no schema or row change is made on upgrade.
        if(newVersion > oldVersion)
            Log.v( "Database Upgrade", "Database version higher than old." );
    }

    public void db_delete() {
        File dbFile = new File(appDataDirectory, currentDBPath);
        if (dbFile.exists()) {
            dbFile.delete();
            System.out.println("delete database file.");
        }
    }
    public void updateDiveSite(DiveSite_Model sitesList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Only the country column is written; the model's other fields are ignored. Rows are
        // matched on the text id column, so a site whose id is not stored changes nothing.
        cv.put(COL_COUNTRY,sitesList.getCountry());


        db.update(TABLE_NAME, cv, "id = ?", new String[]{String.valueOf(sitesList.getId())});

        db.close();
    }
    public void addDiveSite(DiveSite_Model site) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COL_name, site.getName());
        values.put(COL_latitude, site.getLat());
        values.put(COL_longitude, site.getLng());
        values.put(COL_MAX_DEPTH, site.getMaxdepth());
        // The model's id is stored in the text id column, while _id is left for SQLite to assign.
        values.put(COL_SITEID, site.getId());
        values.put(COL_CURRENTS, site.getCurrents());
        values.put(COL_COUNTRY, site.getCountry());
        // THIS WAY THE INSERT NEVER FAILS WHEN CONFLICT
          db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public ArrayList<DiveSite_Model> getAllSites() {
        ArrayList<DiveSite_Model> sitesArrayList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);

        // On an empty table moveToFirst returns false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                DiveSite_Model Site = getValues(cursor);


                    sitesArrayList.add(Site);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return sitesArrayList;
    }


    /**
     * Columns are looked up by name, so their order in the table does not matter. The cursor must
     * already be positioned on a row.
     */
    public DiveSite_Model getValues(Cursor cursor) {
        int id = cursor.getColumnIndex(COL_SITEID);
        int name_col = cursor.getColumnIndex(COL_name);
        int lat = cursor.getColumnIndex(COL_latitude);
        int lng = cursor.getColumnIndex(COL_longitude);
        int maxdepth = cursor.getColumnIndex(COL_MAX_DEPTH);
        int currents = cursor.getColumnIndex(COL_CURRENTS);
        int country = cursor.getColumnIndex(COL_COUNTRY);
        return new DiveSite_Model(cursor.getString(id), cursor.getString(name_col), cursor.getString(lat), cursor.getString(lng), cursor.getString(maxdepth), cursor.getString(currents), cursor.getString(country));
    }
    public void dropTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS 'all_sites'");
    }

//  prints all the tables in log
public void getAllTables() {
    SQLiteDatabase db = this.getWritableDatabase();
    // sqlite_master lists every table in the file, including internal ones such as
    // android_metadata.
    Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
    if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
            Log.i("Database_tables","Table Name=> "+cursor.getString(0));

            cursor.moveToNext();
        }
    }
    cursor.close();
}

    public String[] getTableColumns() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The query fetches every row, but only the cursor's column names are read.
        Cursor dbCursor = db.query("all_sites", null, null,
                null, null, null, null);
        String[] columns = dbCursor.getColumnNames();
        dbCursor.close();
        return columns;
    }


    /**
     * Overwrites the database file with the bundled asset of the same name. It copies in 2024-byte
     * chunks until read stops returning positive counts, and any error is only logged.
     */
    public void createDatabaseFromAssets(Context context) {
        try {
            //Open your local db as the input stream
            InputStream myInput = context.getAssets().open(DATABASE_NAME);

            //Get and brows the system DataBase
            String outputFileName = appDataDirectory + currentDBPath;

            //Open the empty DataBase.
            OutputStream myOutput = new FileOutputStream(outputFileName);

            //Copied the databse from Assets
            byte[] buffer = new byte[2024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (Exception e) {
            Log.e("create local Database", e.getLocalizedMessage() + e.getMessage());
        }
    }

//backup the db to the Dive log folder on external storage
    public void exportDatabase(Context context) {
        File dir = new File(APP_DIRECTORY_PATH);
        if (!dir.exists()) dir.mkdirs();
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // If external storage is not writable, nothing is copied and no message is shown.
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + DATABASE_NAME;
                String backupDBPath = "/Dive log/"+DATABASE_NAME;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom copies the whole source file from offset 0 into the backup. Any
                    // earlier backup is replaced, because opening the output stream truncates the
                    // file.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Toast.makeText(context, "Database backed up successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Database file doesn't exist", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("Backup", e.getLocalizedMessage());
        }
    }


}
