/*
 * Wraps a Context so that database lookups resolve to one fixed file path given at construction,
 * creating its parent directories on demand; passing it to code that opens databases through a
 * Context sends them to that file.
 */
package com.david.divelog.HelperClasses;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

class DatabaseContext extends ContextWrapper {

    private static final String DEBUG_CONTEXT = "DatabaseContext";
    String dbPath;

    public DatabaseContext(Context base, String path) {
        super(base);
        dbPath = path;
    }

    @Override
    public File getDatabasePath(String name)
    {

        // The requested name is not used, so every database name maps to the same file.
        File result = new File(dbPath);

        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }

        if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
            Log.w(DEBUG_CONTEXT, "getDatabasePath(" + name + ") = " + result.getAbsolutePath());
        }

        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Routes through the three-argument overload so both open paths use the fixed path.
        return openOrCreateDatabase(name,mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
        // getDatabasePath also creates missing parent folders before SQLite opens the file.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
            Log.w(DEBUG_CONTEXT, "openOrCreateDatabase(" + name + ",,) = " + result.getPath());
        }
        return result;
    }
}
