/*
 * Persists a dive log in a local SQLite file through SQLiteOpenHelper: a dive table, a certificate
 * table and a one-row metadata table, plus helpers that build, rename, drop and inspect tables by
 * name. Dive_Model objects become rows through valuesPut and come back through getValues, which
 * look columns up by name. Because of that, the column constants, the CREATE statements, the
 * upgrade steps and COLUMNS must change together. Most public methods open the database, run one
 * query or one transaction, and close it before returning. Two values come from the app's shared
 * preferences: the unit system used as a default by the version 20 upgrade, and the starting
 * number used by updateAllDiveNumbers.
 */
package com.david.divelog.HelperClasses;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.david.divelog.Models.Certificate_Model;
import com.david.divelog.Models.Dive_Model;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * SQLiteOpenHelper calls onCreate the first time the file is opened. It calls onUpgrade when the
 * stored version is below DATABASE_VERSION and onDowngrade when it is above. All three run during
 * the first getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class DBHandler extends SQLiteOpenHelper {

    /**
     * Reassigned from mContext each time the version 20 upgrade or updateAllDiveNumbers reads
     * preferences; it carries nothing between calls beyond that.
     */
    SharedPreferences sharedpreferences;
    /**
     * The caller's context, kept apart from the one handed to SQLiteOpenHelper, so that the
     * path-based constructor still reads preferences through the caller's context.
     */
    Context mContext;

    /**
     * SQLiteOpenHelper compares this with the version stored in the file when it opens it. Raising
     * the value runs onUpgrade with the old version, so each increase needs a matching oldVersion
     * block there.
     */
    private static final int DATABASE_VERSION = 22; // update if you make any changes in the database model
    /**
     * File name for both constructors; the path-based one opens a file of this same name through
     * its wrapped context.
     */
    public static final String DATABASE_NAME = "saved.dives.db";
    //plans table columns
    private static final String COL_id = "_id";
    public static final String COL_NAME = "name";
    private static final String COL_BT = "bt";
    private static final String COL_DEPTH = "depth";
    private static final String COL_AVERAGE_DEPTH = "avg_depth";
    private static final String COL_THERMOCLINE_DEPTH = "thermo_depth";
    private static final String COL_BUDDIES = "buddies";
    private static final String COL_DATE = "date";
    private static final String COL_latitude = "latitude";
    private static final String COL_longitude = "longitude";
    private static final String COL_ADDRESS = "address";
    private static final String COL_FISH_ICONS = "icons";
    private static final String COL_FISH_NAMES = "fish_names";
    private static final String COL_DAY_NIGHT = "day_night";
    private static final String COL_SHORE_BOAT = "shore_boat";
    private static final String COL_SALT_FRESH = "salt_fresh";
    private static final String COL_ALTITUDE ="altitude";
    private static final String COL_AIR_TEMP = "air_temp";
    private static final String COL_WATER_TEMP = "water_temp";
    private static final String COL_VISIBILITY = "visibility";
    private static final String COL_DIVE_OPERATOR = "dive_operator";
    private static final String COL_GAS_TYPE = "gas_type";
    private static final String COL_BELT_WEIGHT = "belt_weight";
    private static final String COL_END_PG = "end_pg";
    private static final String COL_NOTES = "notes";
    private static final String COL_RATING = "rating";
    private static final String COL_SUIT_TYPE = "suit_type";
    private static final String COL_SUIT_THICKNESS = "suit_thickness";
    private static final String COL_START_PRESSURE = "start_pressure";
    private static final String COL_END_PRESSURE = "end_pressure";
    private static final String COL_DIVE_TYPE = "dive_type";
    private static final String COL_BOAT_NAME = "boat_name";
    private static final String COL_EQUIP_ICONS = "equip_icons";
    private static final String COL_EQUIP_NAMES = "equip_names";
    private static final String COL_SIGNATURE = "signature";
    private static final String COL_SAFETY_STOP = "safety_stop";
    /**
     * Stored as text; after updateAllDiveNumbers, snorkel dives hold "-" instead of a number.
     */
    private static final String COL_DIVE_NUM = "dive_number";
    private static final String COL_TAG = "tag";
    private static final String COL_COVER_IMAGE = "cover_image";
    private static final String COL_TANK_VOLUME = "tank_volume";
    private static final String COL_TANK_TYPE = "tank_type";
    private static final String COL_PRICE = "dive_price";
    private static final String COL_DECO_STOP = "deco_stop";
    /**
     * Unit system of each row; rows that existed before version 20 got metric or imperial from the
     * preference at upgrade time.
     */
    private static final String COL_UNITS = "units";


    //certificate table columns
    public static final String TABLE_CER = "certificate_table";
    /**
     * Also serves as the key column of the metadata table, where updateMetaData always writes id
     * 1.
     */
    private static final String COL_id_CER = "_id";
    private static final String COL_NAME_CER = "name";
    private static final String COL_SERIAL_CER = "serial";
    private static final String COL_DATE_CER = "date";
    private static final String COL_INSTRUCTOR_CER = "instructor";
    private static final String COL_ORGANIZATION_CER = "organization";
    /**
     * Blob column that getAllCertificates decodes only when the cursor reports that the column
     * exists.
     */
    private static final String COL_IMAGE_CER = "image_cer";
    /**
     * Blob column added by the version 11 upgrade, so it exists only in files upgraded from below
     * 11; getAllCertificates checks for it before reading.
     */
    private static final String COL_IMAGE2_CER = "image2_cer";
    private static final String COL_IMAGE_PATH_FRONT = "image_front";
    private static final String COL_IMAGE_PATH_BACK = "image2_back";
    private static final String COL_COLOR = "card_color";

    //metadata table
    private static final String TABLE_METADATA = "metadata_table";
    private static final String COL_DEVICE_NAME = "device_name";
    private static final String COL_NUM_OF_DIVES = "num_of_dives";
    private static final String COL_NUM_OF_CERTIFICATES = "num_of_certificates";

    /**
     * Table holding one row per dive, written through valuesPut and read back through getValues.
     */
    public static final String TABLE = "plans_table";

    /**
     * Name of the SharedPreferences file, opened with MODE_PRIVATE.
     */
    public static final String mypreference ="mypref";
    /**
     * Boolean preference key. True, which is also the default when the key is unset, selects
     * metric in the version 20 upgrade.
     */
    public static final String Units ="Unitkey";
    /**
     * Int preference key giving the number that updateAllDiveNumbers assigns to the first
     * non-snorkel dive; defaults to 1.
     */
    public static final String initNum ="initNum";

    /**
     * Projection for getDive and searchDives. Order does not matter, because getValues finds every
     * column by name, but each column getValues reads must appear here or its index comes back as
     * -1.
     */
    public final String[] COLUMNS = { COL_id,
            COL_NAME,
            COL_longitude,
            COL_latitude,
            COL_ADDRESS,
            COL_BUDDIES,
            COL_DEPTH,
            COL_AVERAGE_DEPTH,
            COL_THERMOCLINE_DEPTH,
            COL_BT,
            COL_DATE,
            COL_FISH_ICONS,
            COL_FISH_NAMES,
            COL_DAY_NIGHT,
            COL_DIVE_OPERATOR,
            COL_END_PG,
            COL_SALT_FRESH,
            COL_SHORE_BOAT,
            COL_ALTITUDE,
            COL_VISIBILITY,
            COL_AIR_TEMP,
            COL_WATER_TEMP,
            COL_GAS_TYPE,
            COL_BELT_WEIGHT,
            COL_NOTES,
            COL_RATING,
            COL_SUIT_TYPE,
            COL_SUIT_THICKNESS,
            COL_START_PRESSURE,
            COL_END_PRESSURE,
            COL_DIVE_TYPE,
            COL_BOAT_NAME,
            COL_EQUIP_NAMES,
            COL_SIGNATURE,
            COL_SAFETY_STOP,
            COL_TAG,
            COL_COVER_IMAGE,
            COL_TANK_VOLUME,
            COL_TANK_TYPE,
            COL_PRICE,
            COL_UNITS,
            COL_DIVE_NUM,
            COL_DECO_STOP
    };

    /**
     * Uses the default database location for DATABASE_NAME; no file is opened until the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBHandler(Context context) {
        // The version 20 upgrade step and updateAllDiveNumbers both read mContext, which both
        // constructors set.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    // opens the database through a DatabaseContext built on the given path
    public DBHandler(Context context, String path) {
        // The helper resolves DATABASE_NAME through the wrapped context, while mContext keeps the
        // unwrapped one for preference access.
        super(new DatabaseContext(context, path), DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }


    //creation of database and table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs on first creation and again at the end of every upgrade; IF NOT EXISTS turns the
        // repeat into a no-op for tables already present. Most columns default to an empty string,
        // except altitude "0", gas "Air", price "0" and dive number "1". These columns allow NULL,
        // unlike those built by createDivesTable.
        String CREATE_PLANS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ( " +
                COL_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_NAME +" TEXT DEFAULT \"\", " +
                COL_latitude +" TEXT DEFAULT \"\", " +
                COL_longitude +" TEXT DEFAULT \"\", " +
                COL_ADDRESS +" TEXT DEFAULT \"\", " +
                COL_BUDDIES +" TEXT DEFAULT \"\", " +
                COL_DEPTH + " TEXT DEFAULT \"\", " +
                COL_AVERAGE_DEPTH + " TEXT DEFAULT \"\", " +
                COL_THERMOCLINE_DEPTH + " TEXT DEFAULT \"\", " +
                COL_BT + " TEXT DEFAULT \"\", " +
                COL_DATE + " TEXT DEFAULT \"\"," +
                COL_FISH_ICONS+" TEXT DEFAULT \"\"," +
                COL_FISH_NAMES+" TEXT DEFAULT \"\"," +
                COL_DAY_NIGHT+" TEXT DEFAULT \"\"," +
                COL_DIVE_OPERATOR+" TEXT DEFAULT \"\"," +
                COL_END_PG+" TEXT DEFAULT \"\"," +
                COL_SALT_FRESH+" TEXT DEFAULT \"\"," +
                COL_SHORE_BOAT+" TEXT DEFAULT \"\"," +
                COL_ALTITUDE+" TEXT DEFAULT \"0\"," +
                COL_VISIBILITY+" TEXT DEFAULT \"\"," +
                COL_AIR_TEMP+" TEXT DEFAULT \"\"," +
                COL_WATER_TEMP+" TEXT DEFAULT \"\"," +
                COL_GAS_TYPE+" TEXT DEFAULT \"Air\"," +
                COL_BELT_WEIGHT+" TEXT DEFAULT \"\"," +
                COL_NOTES+" TEXT DEFAULT \"\"," +
                COL_RATING +" TEXT DEFAULT \"\"," +
                COL_SUIT_TYPE+" TEXT DEFAULT \"\"," +
                COL_SUIT_THICKNESS+" TEXT DEFAULT \"\"," +
                COL_START_PRESSURE+" TEXT DEFAULT \"\"," +
                COL_END_PRESSURE+" TEXT DEFAULT \"\"," +
                COL_DIVE_TYPE+" TEXT DEFAULT \"\"," +
                COL_EQUIP_NAMES+" TEXT DEFAULT \"\"," +
                COL_SIGNATURE+" TEXT DEFAULT \"\"," +
                COL_BOAT_NAME+" TEXT DEFAULT \"\"," +
                COL_SAFETY_STOP+" TEXT DEFAULT \"\"," +
                COL_TAG+" TEXT DEFAULT \"\"," +
                COL_COVER_IMAGE+" TEXT DEFAULT \"\"," +
                COL_TANK_VOLUME+" TEXT DEFAULT \"\"," +
                COL_TANK_TYPE+" TEXT DEFAULT \"\"," +
                COL_PRICE+" TEXT DEFAULT \"0\"," +
                COL_UNITS+" TEXT DEFAULT \"\"," +
                COL_DIVE_NUM+" TEXT DEFAULT \"1\"," +
                COL_DECO_STOP+" TEXT DEFAULT \"\"" +
                " );";

        db.execSQL(CREATE_PLANS_TABLE);

        // A fresh file gets the image path and color columns directly; neither blob column is
        // created here.
        String CREATE_CERTIFICATES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CER + " ( " +
                COL_id_CER + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_NAME_CER + " TEXT DEFAULT \"\", " +
                COL_SERIAL_CER + " TEXT DEFAULT \"\", " +
                COL_DATE_CER + " TEXT DEFAULT \"\", " +
                COL_INSTRUCTOR_CER + " TEXT DEFAULT \"\", " +
                COL_ORGANIZATION_CER + " TEXT DEFAULT \"\", " +
                COL_IMAGE_PATH_FRONT + " TEXT DEFAULT \"\", " +
                COL_IMAGE_PATH_BACK + " TEXT DEFAULT \"\", " +
                COL_COLOR + " TEXT DEFAULT \"\" " +
                " );";


        db.execSQL(CREATE_CERTIFICATES_TABLE);

        // Metadata reuses the _id name as its key; updateMetaData keeps a single row at id 1.
        String CREATE_METADATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_METADATA + " ( " +
                COL_id_CER + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_DEVICE_NAME + " TEXT NOT NULL DEFAULT \"\", " +
                COL_NUM_OF_DIVES + " TEXT NOT NULL DEFAULT \"\", " +
                COL_NUM_OF_CERTIFICATES + " TEXT NOT NULL DEFAULT \"\", " +
                COL_DATE + " TEXT NOT NULL DEFAULT \"\" " +
                " );";

        db.execSQL(CREATE_METADATA_TABLE);

    }

    /**
     * Builds a table with the dive columns under any given name, for use with addDivesList. The
     * name is concatenated unquoted, so it must be a valid SQLite identifier. Unlike onCreate,
     * most columns are NOT NULL, so a plain insert of a null field fails there.
     */
    public void createDivesTable(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        String CREATE_PLANS_TABLE = "CREATE TABLE IF NOT EXISTS " + name + " ( " +
                COL_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_NAME +" TEXT NOT NULL DEFAULT \"\", " +
                COL_latitude +" TEXT NOT NULL DEFAULT \"\", " +
                COL_longitude +" TEXT NOT NULL DEFAULT \"\", " +
                COL_ADDRESS +" TEXT NOT NULL DEFAULT \"\", " +
                COL_BUDDIES +" TEXT NOT NULL DEFAULT \"\", " +
                COL_DEPTH + " TEXT NOT NULL DEFAULT \"\", " +
                COL_AVERAGE_DEPTH + " TEXT DEFAULT \"\", " +
                COL_THERMOCLINE_DEPTH + " TEXT DEFAULT \"\", " +
                COL_BT + " TEXT NOT NULL DEFAULT \"\", " +
                COL_DATE + " TEXT NOT NULL DEFAULT \"\"," +
                COL_FISH_ICONS+" TEXT NOT NULL DEFAULT \"\"," +
                COL_FISH_NAMES+" TEXT NOT NULL DEFAULT \"\"," +
                COL_DAY_NIGHT+" TEXT NOT NULL DEFAULT \"\"," +
                COL_DIVE_OPERATOR+" TEXT NOT NULL DEFAULT \"\"," +
                COL_END_PG+" TEXT NOT NULL DEFAULT \"\"," +
                COL_SALT_FRESH+" TEXT NOT NULL DEFAULT \"\"," +
                COL_SHORE_BOAT+" TEXT NOT NULL DEFAULT \"\"," +
                COL_ALTITUDE+" TEXT NOT NULL DEFAULT \"0\"," +
                COL_VISIBILITY+" TEXT NOT NULL DEFAULT \"\"," +
                COL_AIR_TEMP+" TEXT NOT NULL DEFAULT \"\"," +
                COL_WATER_TEMP+" TEXT NOT NULL DEFAULT \"\"," +
                COL_GAS_TYPE+" TEXT NOT NULL DEFAULT \"Air\"," +
                COL_BELT_WEIGHT+" TEXT NOT NULL DEFAULT \"\"," +
                COL_NOTES+" TEXT NOT NULL DEFAULT \"\"," +
                COL_RATING +" TEXT NOT NULL DEFAULT \"\"," +
                COL_SUIT_TYPE+" TEXT NOT NULL DEFAULT \"\"," +
                COL_SUIT_THICKNESS+" TEXT NOT NULL DEFAULT \"\"," +
                COL_START_PRESSURE+" TEXT NOT NULL DEFAULT \"\"," +
                COL_END_PRESSURE+" TEXT NOT NULL DEFAULT \"\"," +
                COL_DIVE_TYPE+" TEXT NOT NULL DEFAULT \"\"," +
                COL_EQUIP_NAMES+" TEXT NOT NULL DEFAULT \"\"," +
                COL_SIGNATURE+" TEXT NOT NULL DEFAULT \"\"," +
                COL_BOAT_NAME+" TEXT NOT NULL DEFAULT \"\"," +
                COL_SAFETY_STOP+" TEXT NOT NULL DEFAULT \"\"," +
                COL_TAG+" TEXT NOT NULL DEFAULT \"\"," +
                COL_COVER_IMAGE+" TEXT NOT NULL DEFAULT \"\"," +
                COL_TANK_VOLUME+" TEXT NOT NULL DEFAULT \"\"," +
                COL_TANK_TYPE+" TEXT NOT NULL DEFAULT \"\"," +
                COL_PRICE+" TEXT NOT NULL DEFAULT \"0\"," +
                COL_UNITS+" TEXT NOT NULL DEFAULT \"\"," +
                COL_DIVE_NUM+" TEXT DEFAULT \"1\"," +
                COL_DECO_STOP+" TEXT NOT NULL DEFAULT \"\"" +
                " );";

        db.execSQL(CREATE_PLANS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block applies when the file is older than the version that introduced it, so the
        // blocks run in sequence. For example, a file at version 5 runs the blocks for 6 through
        // 22 in order and then onCreate. Blocks up to 16 have no catch, so an error there
        // propagates out of onUpgrade. SQLiteOpenHelper runs onUpgrade inside a transaction, which
        // then rolls back and leaves the stored version unchanged.
        if (oldVersion < 3) {
            // Existing rows get a rating of "5.0", whereas rows in tables built by onCreate
            // default to an empty string.
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_RATING +" TEXT NOT NULL DEFAULT \"5.0\";";
            db.execSQL(update);
        }

        if (oldVersion < 4) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_SUIT_TYPE +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
            update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_SUIT_THICKNESS +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
            update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_START_PRESSURE +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
            update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_END_PRESSURE +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
        }

        if (oldVersion < 5) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_DIVE_TYPE +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
        }

        if (oldVersion < 6) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_BOAT_NAME +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
        }

        // Both defaults are comma-joined lists of six entries, and they are applied to every row
        // already in the table.
        if (oldVersion < 7) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_EQUIP_ICONS +" TEXT DEFAULT \"mask_and_snorkel,wetsuit_full,bcd,tank_and_regulator,weight_belt,fins\";";
            db.execSQL(update);
            update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_EQUIP_NAMES +" TEXT DEFAULT \"Mask and Snorkel,Wetsuit full,BCD,Tank and Regulator,Weight belt,Fins\";";
            db.execSQL(update);
        }

        if (oldVersion < 8) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_SIGNATURE +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
        }

        if (oldVersion < 9) {
            // A file older than 9 has no certificate table, so it is created here with the columns
            // of that time. The final onCreate call then finds the table and leaves it alone, so
            // later columns come only from the version 11, 16 and 17 blocks.
            String update = "CREATE TABLE IF NOT EXISTS " + TABLE_CER + " ( " +
                    COL_id_CER + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_NAME_CER + " TEXT NOT NULL DEFAULT \"\", " +
                    COL_SERIAL_CER + " TEXT NOT NULL DEFAULT \"\", " +
                    COL_DATE_CER + " TEXT NOT NULL DEFAULT \"\", " +
                    COL_INSTRUCTOR_CER + " TEXT NOT NULL DEFAULT \"\", " +
                    COL_ORGANIZATION_CER + " TEXT NOT NULL DEFAULT \"\" " +
                    " );";

            db.execSQL(update);
        }

        if (oldVersion < 10) {
            // Existing rows get a safety stop of "3"; tables built by onCreate default to empty.
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_SAFETY_STOP +" TEXT DEFAULT \"3\";";
            db.execSQL(update);
        }

        if (oldVersion < 11) {
            // Adds a nullable blob column with no default, so existing certificates read back a
            // null blob.
            String update = "ALTER TABLE " + TABLE_CER + " ADD COLUMN "+ COL_IMAGE2_CER +" BLOB  ;";
            db.execSQL(update);
        }

        if (oldVersion < 12) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_TAG +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
        }

        if (oldVersion < 13) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_COVER_IMAGE +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
        }

        if (oldVersion < 14) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_TANK_VOLUME +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);

        }

        if (oldVersion < 15) {
            String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_TANK_TYPE +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
        }

        if (oldVersion < 16) {
            String update = "ALTER TABLE " + TABLE_CER + " ADD COLUMN "+ COL_IMAGE_PATH_FRONT +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
            update = "ALTER TABLE " + TABLE_CER + " ADD COLUMN "+ COL_IMAGE_PATH_BACK +" TEXT NOT NULL DEFAULT \"\";";
            db.execSQL(update);
        }

        // From here on, each block catches and logs its own exception. A failing statement, such
        // as adding a column that already exists, is skipped and the remaining blocks still run.
        if (oldVersion < 17) {
            try {
            // Existing certificates get the color "blue", while onCreate gives the column an empty
            // default.
            String update = "ALTER TABLE " + TABLE_CER + " ADD COLUMN "+ COL_COLOR +" TEXT NOT NULL DEFAULT \"blue\";";
            db.execSQL(update);
            } catch (Exception e) {
                Log.e("dbHelper_onUpgrade", e.getLocalizedMessage());
            }
        }

        if (oldVersion < 18) {
            try {
            String update = "CREATE TABLE IF NOT EXISTS " + TABLE_METADATA + " ( " +
                    COL_id_CER + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_DEVICE_NAME + " TEXT NOT NULL DEFAULT \"\", " +
                    COL_NUM_OF_DIVES + " TEXT NOT NULL DEFAULT \"\", " +
                    COL_NUM_OF_CERTIFICATES + " TEXT NOT NULL DEFAULT \"\", " +
                    COL_DATE + " TEXT NOT NULL DEFAULT \"\" " +
                    " );";

            db.execSQL(update);
            } catch (Exception e) {
                Log.e("dbHelper_onUpgrade", e.getLocalizedMessage());
            }
        }

        if (oldVersion < 19) {
            try {
                String update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_PRICE +" TEXT NOT NULL DEFAULT \"0\";";
                db.execSQL(update);
                // A failure on the price column also skips the deco stop column, because both
                // share one try.
                update = "ALTER TABLE " + TABLE + " ADD COLUMN "+ COL_DECO_STOP +" TEXT NOT NULL DEFAULT \"\";";
                db.execSQL(update);
            } catch (Exception e) {
                Log.e("dbHelper_onUpgrade", e.getLocalizedMessage());
            }
        }
        if (oldVersion < 20) {
            try {
                boolean units;
                // mContext is already set here, because onUpgrade only runs on the first database
                // open, after a constructor has finished.
                sharedpreferences = mContext.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                // The preference decides the default that every existing row receives, since those
                // rows have no stored units of their own: true or unset gives "metric", false
                // gives "imperial".
                units = sharedpreferences.getBoolean(Units, true); // if metric is true
                if (units) {
                    String update = "ALTER TABLE " + TABLE + " ADD COLUMN " + COL_UNITS + " TEXT NOT NULL DEFAULT \"metric\";";
                    db.execSQL(update);
                } else {
                    String update = "ALTER TABLE " + TABLE + " ADD COLUMN " + COL_UNITS + " TEXT NOT NULL DEFAULT \"imperial\";";
                    db.execSQL(update);
                }
            } catch (Exception e) {
                Log.e("dbHelper_onUpgrade", e.getLocalizedMessage());
                // Besides the local log, the message is recorded with Crashlytics so that it
                // travels with a later crash report.
                FirebaseCrashlytics.getInstance().log("update adding col_units to db " + e.getLocalizedMessage());
            }
        }
        if (oldVersion < 21) {
            try {
                // A failure on the average depth column also skips the thermocline column in the
                // same try.
                String update = "ALTER TABLE " + TABLE + " ADD COLUMN " + COL_AVERAGE_DEPTH + " TEXT NOT NULL DEFAULT \"\";";
                db.execSQL(update);
                update = "ALTER TABLE " + TABLE + " ADD COLUMN " + COL_THERMOCLINE_DEPTH + " TEXT NOT NULL DEFAULT \"\";";
                db.execSQL(update);
            } catch (Exception e) {
                Log.e("dbHelper_onUpgrade", e.getLocalizedMessage());
            }
        }

        if (oldVersion < 22) {
            try {
                // Existing rows all start as "1"; updateAllDiveNumbers is what assigns distinct
                // numbers.
                String update = "ALTER TABLE " + TABLE + " ADD COLUMN " + COL_DIVE_NUM + " TEXT NOT NULL DEFAULT \"1\";";
                db.execSQL(update);
            } catch (Exception e) {
                Log.e("dbHelper_onUpgrade", e.getLocalizedMessage());
            }
        }

        // Recreates any table missing from the file; existing tables are left untouched, because
        // every CREATE in onCreate uses IF NOT EXISTS.
        onCreate(db);
    }

    /**
     * Replaces the default SQLiteOpenHelper behavior, which throws on a downgrade. Opening the
     * file with a lower DATABASE_VERSION therefore succeeds, leaves the schema as it is and only
     * logs the two versions.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("dbHelper_onUpgrade", "Downgrade database from version " + oldVersion + " to " + newVersion);
    }

    /// UPDATE TO BE DONE EVERY TIME A CHANGE IN DATABASE IS REQUIRED //
    /*
        1. change database version
        2. add new line for columns (based on if update needs to add to the create table query or add column with alter)
        3. add new column string in the const list
        4. in the "valuesPut" for create
        5. in "getValues" for reading to model
        6. add to Dive_Model model
        7. create new if in onUpgrade
     */

    //add a list of dives to the given table
    public void addDivesList(List<Dive_Model> divesModelList, String tableName) {
        // All inserts run in one transaction, so they become visible together and avoid a separate
        // commit per row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;
        db.beginTransaction();
        for (int x = 0 ; x < divesModelList.size();x++) {
            values = valuesPut(divesModelList.get(x));
            // valuesPut supplies no _id, so each row gets a new id and no existing row is
            // overwritten. Under CONFLICT_REPLACE, SQLite stores a null in a NOT NULL column, such
            // as those made by createDivesTable, as that column's default instead of failing.
            db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void addDive(Dive_Model dive) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = valuesPut(dive);
        // Adds a new row with a fresh id; the model's own row id is not written.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    // Get dive data from database by id
    public Dive_Model getDive(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        // The id goes in as a bound argument, and the projection is COLUMNS.
        Cursor cursor = db.query(TABLE, COLUMNS, "_id=?", new String[] { String.valueOf(id) }, null, null, null, null);
        // Fallback when no row has this id: every text field is empty and the row id is the
        // requested one, so callers get a model rather than null.
        Dive_Model dive = new Dive_Model("", "", "", "", "", "", "", "", "", "", id,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row is read; _id is the primary key, so at most one row matches.
            dive = getValues(cursor);
        }
        cursor.close();
        db.close();
        return dive;
    }

    /**
     * Get all dives from database
     * @return list of dives
     */
    public ArrayList<Dive_Model> getAllDives(boolean snorkelEnable, Context context, Boolean revrese) {
        ArrayList<Dive_Model> dives = new ArrayList<>();
        Dive_Model dive;
        String query;
        Log.d("getAlldives", "called db");
        // True sorts ascending by the stored date string, false descending. The column is TEXT, so
        // the order is a string comparison of whatever format the dates were saved in.
        if (revrese) {
            query = "SELECT  * FROM " + TABLE + " ORDER BY date ASC";
        } else {
            query = "SELECT  * FROM " + TABLE + " ORDER BY date DESC";
        }
        // Open database to read
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // parse all dives, create model for each one then add to list
        if (cursor.moveToFirst()) {
            do {
                dive = getValues(cursor);
                // The stored dive type is compared as an exact string, trailing comma included.
                // Rows of that type are kept only when snorkelEnable is true; every other row is
                // kept.
                if (dive.getDiveType().equals("mask_and_snorkel,")) {
                    if (snorkelEnable) {
                        dives.add(dive);
                    }
                } else {
                    dives.add(dive);
                }
            } while (cursor.moveToNext());
        }
        // Closing here ends this helper's connection; the next call to getReadableDatabase or
        // getWritableDatabase opens it again.
        cursor.close();
        db.close();

        return dives;
    }

    /**
     * Search for dives from database
     * @param search_text
     * @return list of search dives
     */
    public ArrayList<Dive_Model> searchDives(boolean snorkelEnable, String search_text) {
        ArrayList<Dive_Model> dives = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // The same text, wrapped in % on both sides, is matched against site name, address, fish
        // names and tag, and a match in any of them includes the row. A percent sign or underscore
        // in the search text acts as a LIKE wildcard. An empty search matches every row with
        // non-null text in one of those columns. No ORDER BY is given, so result order is up to
        // SQLite.
        Cursor cursor = db.query(TABLE, COLUMNS, " name LIKE ? OR " + COL_ADDRESS + " LIKE ? OR " + COL_FISH_NAMES + " LIKE ? OR " + COL_TAG + " LIKE ?", new String[]{"%" + search_text + "%", "%" + search_text + "%", "%" + search_text + "%", "%" + search_text + "%"}, null, null, null, null);
        Dive_Model dive;
        // parse all dives, create model for each one then add to list
        if (cursor.moveToFirst()) {
            do {
                dive = getValues(cursor);
                // Snorkel dives carry the stored key "mask_and_snorkel,", as in getAllDives.
                if (dive.getDiveType().equals("mask_and_snorkel,")) {
                    if (snorkelEnable) {
                        dives.add(dive);
                    }
                } else {
                    dives.add(dive);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return dives;
    }

    /**
     * Get total dives count from database
     * @return dive count
     */
    public int getDiveCount(){
        int diveCount=0;
        // Counts every row, snorkel dives included, unlike the filtered lists from getAllDives and
        // searchDives; the number comes from the cursor's row count.
        String query = "SELECT  * FROM " + TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        diveCount = cursor.getCount();
        cursor.close();
        db.close();

        return diveCount;
    }

    public int getDatabaseVersion() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Read after the open has run any onCreate or onUpgrade, so this is the version those
        // steps left in the file.
        final int version = db.getVersion();
        db.close();
        return version;
    }

    /**
     * Update selected dive data in DB
     * @param dive
     */
    public void updateDive(Dive_Model dive) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = valuesPut(dive);

        // Rewrites every column from the model on the row whose _id equals the model's row id; if
        // no row matches, nothing changes and no row is added.
        db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(dive.getRowID())});

        // close db
        db.close();
    }

    /**
     * Renumbers dives in the order of the given list, so the caller's ordering decides the
     * numbers. Snorkel dives get "-" and do not advance the counter; every other dive gets initNum
     * plus the count of non-snorkel dives before it. With initNum 10 and a non-snorkel, a snorkel
     * and a non-snorkel dive, the rows get 10, "-" and 11.
     */
    public void updateAllDiveNumbers(List<Dive_Model> allDivesList) {
        ContentValues values;
        sharedpreferences = mContext.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Falls back to 1 when the preference was never written.
        int initNumPref = sharedpreferences.getInt(initNum, 1);
        SQLiteDatabase db = this.getWritableDatabase();
        // All updates commit together in one transaction.
        db.beginTransaction();
        int j = 0;
        for (int x = 0; x < allDivesList.size(); x++) {
            values = new ContentValues();
            if (allDivesList.get(x).getDiveType().equals("mask_and_snorkel,")) {
                values.put(COL_DIVE_NUM, "-");
            } else {
                // An int put into a TEXT column is stored as text by SQLite, matching the string
                // that getValues reads back.
                values.put(COL_DIVE_NUM, j + initNumPref);
                j++;
            }
            // Matched by row id, so a list entry with no matching row changes nothing.
            db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(allDivesList.get(x).getRowID())});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Expects a cursor already positioned on a row that includes every column read below. Indexes
     * are found by name, so the column order of the query does not matter.
     */
    public Dive_Model getValues(Cursor cursor) {
        int idCol = cursor.getColumnIndex(COL_id);
        int latCol = cursor.getColumnIndex(COL_latitude);
        int lngColl = cursor.getColumnIndex(COL_longitude);
        int nameCol = cursor.getColumnIndex(COL_NAME);
        int addressCol = cursor.getColumnIndex(COL_ADDRESS);
        int depthCol = cursor.getColumnIndex(COL_DEPTH);
        int averageDepthCol = cursor.getColumnIndex(COL_AVERAGE_DEPTH);
        int thermoclineDepthCol = cursor.getColumnIndex(COL_THERMOCLINE_DEPTH);
        int dateCol = cursor.getColumnIndex(COL_DATE);
        int btCol = cursor.getColumnIndex(COL_BT);
        int buddiesCol = cursor.getColumnIndex(COL_BUDDIES);
        int fishIconsCol = cursor.getColumnIndex(COL_FISH_ICONS);
        int fishNamesCol = cursor.getColumnIndex(COL_FISH_NAMES);
        int dayNightCol = cursor.getColumnIndex(COL_DAY_NIGHT);
        int saltFreshCol = cursor.getColumnIndex(COL_SALT_FRESH);
        int shoreBoatCol = cursor.getColumnIndex(COL_SHORE_BOAT);
        int altitudeCol = cursor.getColumnIndex(COL_ALTITUDE);
        int airTempCol = cursor.getColumnIndex(COL_AIR_TEMP);
        int waterTempCol = cursor.getColumnIndex(COL_WATER_TEMP);
        int visibilityCol = cursor.getColumnIndex(COL_VISIBILITY);
        int diveOperatorCol = cursor.getColumnIndex(COL_DIVE_OPERATOR);
        int gasTypeCol = cursor.getColumnIndex(COL_GAS_TYPE);
        int belyWeightCol = cursor.getColumnIndex(COL_BELT_WEIGHT);
        int endPgCol = cursor.getColumnIndex(COL_END_PG);
        int notesCol = cursor.getColumnIndex(COL_NOTES);
        int ratingCol = cursor.getColumnIndex(COL_RATING);
        int suitTypeCol = cursor.getColumnIndex(COL_SUIT_TYPE);
        int suitThicknessCol = cursor.getColumnIndex(COL_SUIT_THICKNESS);
        int startPressureCol = cursor.getColumnIndex(COL_START_PRESSURE);
        int endPressureCol = cursor.getColumnIndex(COL_END_PRESSURE);
        int diveTypeCol = cursor.getColumnIndex(COL_DIVE_TYPE);
        int boatNameCol = cursor.getColumnIndex(COL_BOAT_NAME);
        int equipNamesCol = cursor.getColumnIndex(COL_EQUIP_NAMES);
        int signatureCol = cursor.getColumnIndex(COL_SIGNATURE);
        int safetyCol = cursor.getColumnIndex(COL_SAFETY_STOP);
        int diveNumberCol = cursor.getColumnIndex(COL_DIVE_NUM);
        int tagCol = cursor.getColumnIndex(COL_TAG);
        int coverImageCol = cursor.getColumnIndex(COL_COVER_IMAGE);
        int tankVolumeCol = cursor.getColumnIndex(COL_TANK_VOLUME);
        int tankTypeCol = cursor.getColumnIndex(COL_TANK_TYPE);
        int priceCol = cursor.getColumnIndex(COL_PRICE);
        int decoCol = cursor.getColumnIndex(COL_DECO_STOP);
        int unitsCol = cursor.getColumnIndex(COL_UNITS);

        // Arguments are positional, in the order the Dive_Model constructor takes them, which is
        // not the COLUMNS order: longitude comes before latitude, date before buddies, and the row
        // id sits eleventh. Any new field must be added here at its matching position.
        Dive_Model dive = new Dive_Model(
                cursor.getString(nameCol),
                cursor.getString(lngColl),
                cursor.getString(latCol),
                cursor.getString(addressCol),
                cursor.getString(dateCol),
                cursor.getString(buddiesCol),
                cursor.getString(depthCol),
                cursor.getString(averageDepthCol),
                cursor.getString(thermoclineDepthCol),
                cursor.getString(btCol),
                cursor.getInt(idCol),
                cursor.getString(fishIconsCol),
                cursor.getString(fishNamesCol),
                cursor.getString(dayNightCol),
                cursor.getString(saltFreshCol),
                cursor.getString(shoreBoatCol),
                cursor.getString(endPgCol),
                cursor.getString(visibilityCol),
                cursor.getString(altitudeCol),
                cursor.getString(diveOperatorCol),
                cursor.getString(gasTypeCol),
                cursor.getString(belyWeightCol),
                cursor.getString(airTempCol),
                cursor.getString(waterTempCol),
                cursor.getString(notesCol),
                cursor.getString(ratingCol),
                cursor.getString(suitTypeCol),
                cursor.getString(suitThicknessCol),
                cursor.getString(startPressureCol),
                cursor.getString(endPressureCol),
                cursor.getString(diveTypeCol),
                cursor.getString(boatNameCol),
                cursor.getString(equipNamesCol),
                cursor.getString(signatureCol),
                cursor.getString(safetyCol),
                cursor.getString(tagCol),
                cursor.getString(coverImageCol),
                cursor.getString(tankVolumeCol),
                cursor.getString(tankTypeCol),
                cursor.getString(priceCol),
                cursor.getString(decoCol),
                cursor.getString(unitsCol),
                cursor.getString(diveNumberCol));
        return dive;
    }

    /**
     * Maps a model to column values for both inserts and updates, and the caller picks the table.
     * _id is left out, so inserts get a new id and updates keep the row's id from the where
     * clause.
     */
    public ContentValues valuesPut(Dive_Model dive) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, dive.getSiteName());
        values.put(COL_latitude, dive.getLatitude());
        values.put(COL_longitude, dive.getLongitude());
        values.put(COL_ADDRESS, dive.getAddress());
        values.put(COL_BUDDIES, dive.getBuddies());
        values.put(COL_DEPTH, dive.getMaxDepth());
        values.put(COL_AVERAGE_DEPTH, dive.getAverageDepth());
        values.put(COL_THERMOCLINE_DEPTH, dive.getThermoclineDepth());
        values.put(COL_BT, dive.getBt());
        values.put(COL_DATE, dive.getDateTime());
        values.put(COL_FISH_ICONS, dive.getFishIcons());
        values.put(COL_FISH_NAMES, dive.getFishNames());
        values.put(COL_DAY_NIGHT, dive.getDayNight());
        values.put(COL_SHORE_BOAT, dive.getShoreBoat());
        values.put(COL_SALT_FRESH, dive.getSaltFresh());
        values.put(COL_DIVE_TYPE, dive.getDiveType());
        values.put(COL_ALTITUDE, dive.getAltitude());
        values.put(COL_AIR_TEMP, dive.getAirTemp());
        values.put(COL_WATER_TEMP, dive.getWaterTemp());
        values.put(COL_GAS_TYPE, dive.getGasType());
        values.put(COL_BELT_WEIGHT, dive.getBeltWeight());
        values.put(COL_DIVE_OPERATOR, dive.getDiveShop());
        values.put(COL_VISIBILITY, dive.getVisibility());
        values.put(COL_END_PG, dive.getEndPG());
        values.put(COL_NOTES, dive.getNotes());
        values.put(COL_RATING, dive.getRating());
        values.put(COL_SUIT_TYPE, dive.getSuitType());
        values.put(COL_SUIT_THICKNESS, dive.getSuitThickness());
        values.put(COL_START_PRESSURE, dive.getStartPressure());
        values.put(COL_END_PRESSURE, dive.getEndPressure());
        values.put(COL_BOAT_NAME, dive.getBoatName());
        values.put(COL_EQUIP_NAMES, dive.getEquipNames());
        values.put(COL_SIGNATURE, dive.getSignaturePath());
        values.put(COL_SAFETY_STOP, dive.getSafetyStop());
        values.put(COL_TAG, dive.getTag());
        values.put(COL_COVER_IMAGE, dive.getCoverImage());
        values.put(COL_TANK_VOLUME, dive.getTankVolume());
        values.put(COL_TANK_TYPE, dive.getTankType());
        values.put(COL_PRICE, dive.getPrice());
        values.put(COL_DECO_STOP, dive.getDecoStops());
        values.put(COL_UNITS, dive.getUnits());
        values.put(COL_DIVE_NUM, dive.getDiveNumber());

        return values;
    }

    /**
     * Delete dive from database by id
     * @param dive_id
     */
    public void deleteDive(int dive_id) {

        // Open database to write
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is an int and is concatenated into the where clause; if no row has it, nothing is
        // deleted.
        db.delete(TABLE, COL_id + "="+ dive_id, null);
        db.close();
    }

    // ------------------------------------------------------------------------------------ certificates functions

    /**
     * Get all certificates from db
     * @return list of certificates
     */

    //get all certificate that was saved in the db.
    //it will load each information in its box and organize all certificate in one big array.
    public ArrayList<Certificate_Model> getAllCertificates() {
        ArrayList<Certificate_Model> certificates = new ArrayList<>();

        String query = "SELECT  * FROM " + TABLE_CER;

        // Open database to read
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        Certificate_Model cer;
        // parse all certificates, create model for each one then add to list
        if (cursor.moveToFirst()) {
            do {
                // Indexes are found by name for every row, so the column order of the query does
                // not matter.
                int idCol = cursor.getColumnIndex(COL_id_CER);
                int nameCol = cursor.getColumnIndex(COL_NAME_CER);
                int serialCol = cursor.getColumnIndex(COL_SERIAL_CER);
                int dateCol = cursor.getColumnIndex(COL_DATE_CER);
                int instructorCol = cursor.getColumnIndex(COL_INSTRUCTOR_CER);
                int organizationCol = cursor.getColumnIndex(COL_ORGANIZATION_CER);
                int pathImageFrontCol = cursor.getColumnIndex(COL_IMAGE_PATH_FRONT);
                int pathImageBackCol = cursor.getColumnIndex(COL_IMAGE_PATH_BACK);
                int colorCol = cursor.getColumnIndex(COL_COLOR);
                byte[] byteArray1; // front
                byte[] byteArray2; // back
                Bitmap bitmap1 = null; // front
                Bitmap bitmap2 = null; // back
                // getColumnIndex returns -1 when the table lacks this blob column, so the read is
                // skipped and the bitmap stays null. A stored null blob also leaves it null, and
                // BitmapFactory returns null for bytes it cannot decode.
                if (cursor.getColumnIndex(COL_IMAGE_CER) != -1) {
                    byteArray1 = cursor.getBlob(cursor.getColumnIndex(COL_IMAGE_CER));
                    if (byteArray1 != null)
                        bitmap1 = BitmapFactory.decodeByteArray(byteArray1, 0, byteArray1.length);
                }
                if (cursor.getColumnIndex(COL_IMAGE2_CER) != -1) {
                    byteArray2 = cursor.getBlob(cursor.getColumnIndex(COL_IMAGE2_CER));
                    if (byteArray2 != null)
                        bitmap2 = BitmapFactory.decodeByteArray(byteArray2, 0, byteArray2.length);
                }
                cer = new Certificate_Model(

                        cursor.getInt(idCol),
                        cursor.getString(nameCol),
                        cursor.getString(serialCol),
                        cursor.getString(dateCol),
                        cursor.getString(instructorCol),
                        cursor.getString(organizationCol),
                        bitmap1,
                        bitmap2,
                        cursor.getString(pathImageFrontCol),
                        cursor.getString(pathImageBackCol),
                        cursor.getString(colorCol)
                        );
                certificates.add(cer);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return certificates;
    }

    // add certificates to the db.
    //the user have to enter the all the certificate info to the arraylist which then enter that info to the column.
    public void addCertificatesList(List<Certificate_Model> certificateModelList, String tableName) {
        // All rows go into the named table in one transaction. Only the text fields are written,
        // so the image blob columns stay empty in the new rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;
        db.beginTransaction();
        for (int x = 0 ; x < certificateModelList.size();x++) {
            values = new ContentValues();
            values.put(COL_NAME_CER, certificateModelList.get(x).getName());
            values.put(COL_SERIAL_CER, certificateModelList.get(x).getSerial());
            values.put(COL_DATE_CER, certificateModelList.get(x).getDate());
            values.put(COL_INSTRUCTOR_CER, certificateModelList.get(x).getInstructor());
            values.put(COL_ORGANIZATION_CER, certificateModelList.get(x).getOrganization());
            values.put(COL_IMAGE_PATH_FRONT, certificateModelList.get(x).getImageFront());
            values.put(COL_IMAGE_PATH_BACK, certificateModelList.get(x).getImageBack());
            values.put(COL_COLOR, certificateModelList.get(x).getColor());
            // No _id is put, so each certificate gets a fresh id in the target table.
            db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    // add certificate to the db.
    public void addCertificate(Certificate_Model certificateModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COL_NAME_CER, certificateModel.getName());
        values.put(COL_SERIAL_CER, certificateModel.getSerial());
        values.put(COL_DATE_CER, certificateModel.getDate());
        values.put(COL_INSTRUCTOR_CER, certificateModel.getInstructor());
        values.put(COL_ORGANIZATION_CER, certificateModel.getOrganization());
        values.put(COL_IMAGE_PATH_FRONT, certificateModel.getImageFront());
        values.put(COL_IMAGE_PATH_BACK, certificateModel.getImageBack());
        values.put(COL_COLOR, certificateModel.getColor());

        // Each call adds a new row, since no _id is given. A null field in a NOT NULL column from
        // the version 9 or 16 upgrade is stored as that column's default instead of failing.
        db.insertWithOnConflict(TABLE_CER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    // Update certificate in the db.
    public void updateCertificate(Certificate_Model certificateModel) {
        // Open database to write
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COL_NAME_CER, certificateModel.getName());
        values.put(COL_SERIAL_CER, certificateModel.getSerial());
        values.put(COL_DATE_CER, certificateModel.getDate());
        values.put(COL_INSTRUCTOR_CER, certificateModel.getInstructor());
        values.put(COL_ORGANIZATION_CER, certificateModel.getOrganization());
        values.put(COL_IMAGE_PATH_FRONT, certificateModel.getImageFront());
        values.put(COL_IMAGE_PATH_BACK, certificateModel.getImageBack());
        values.put(COL_COLOR, certificateModel.getColor());

        // Updates by row id. The image blobs are not among the values, so whatever is stored there
        // stays as it is.
        db.update(TABLE_CER, values, "_id = ?", new String[]{String.valueOf(certificateModel.getRowID())});

        // Close database
        db.close();
    }

    // delete certificate
    public void deleteCertificate(int cer_id) {
        // Open database to write
        SQLiteDatabase db = this.getWritableDatabase();
        // The int id is concatenated into the where clause; an id with no row deletes nothing.
        db.delete(TABLE_CER, COL_id_CER + "="+ cer_id, null);
        db.close();
    }
    /**
     * Logs each table name in the file. The list can include tables SQLite and Android create
     * themselves, such as sqlite_sequence for AUTOINCREMENT and android_metadata.
     */
    public void getAllTables () {
        SQLiteDatabase db = this.getWritableDatabase();
        final String query = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Log.i("Database_tables", "Table Name=> "+cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    public String[] getTableColumns(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // A query with no projection, selection or limit; the cursor reports the table's column
        // names even when the table has no rows.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        String[] columns = cursor.getColumnNames();
        cursor.close();
        return columns;
    }
    //drops a table
    public void dropTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // IF EXISTS makes dropping a table that is absent a no-op.
        final String query = "DROP TABLE IF EXISTS '" + tableName + "'";
        db.execSQL(query);
    }

    public void alterTableName(String oldTableName, String newTableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLite raises an error when the old table does not exist or the new name is already
        // taken, and it surfaces here as an SQLException.
        db.execSQL("ALTER TABLE " + oldTableName + " RENAME TO " + newTableName);
    }

    public boolean doesColumnExist(String tableName, String columnName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null );
            int nameColumnIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameColumnIndex);
                // Compared with equals, so "Name" and "name" count as different names here.
                if(name.equals(columnName)) {
                    return true;
                }
            }
            return false;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public long getRowsCount(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows with a COUNT query on the table rather than loading them.
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * Keeps a single metadata row. Every call writes id 1, and CONFLICT_REPLACE swaps out the
     * previous row, so the table holds the latest device name, timestamp, and dive and certificate
     * counts.
     */
    public void updateMetaData() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_id_CER, 1);
        values.put(COL_DEVICE_NAME, getDeviceName());
        values.put(COL_DATE, getDate());

        // The long counts become strings for the TEXT columns; the dive count includes snorkel
        // dives.
        values.put(COL_NUM_OF_DIVES, ""+getRowsCount(TABLE));
        values.put(COL_NUM_OF_CERTIFICATES, ""+getRowsCount(TABLE_CER));

        db.insertWithOnConflict(TABLE_METADATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A case-sensitive prefix check. Manufacturer "Maker" with model "Maker M1" returns "MAKER
        // M1"; with model "M1", the result "MAKER M1" is built from both parts, and only the
        // manufacturer is upper-cased.
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }

    public String getDate() {
        Calendar calendar = Calendar.getInstance();
        // Day and month are zero-padded and the hour uses a 24-hour clock. Locale.US keeps the
        // digits and separators the same whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, HH:mm", Locale.US);
        return sdf.format(calendar.getTime());
    }
}
