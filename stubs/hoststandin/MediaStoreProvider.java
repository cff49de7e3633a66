// Stand-in for the host's media provider (authority "media"), which Robolectric does not have.
// It keeps the image rows that MediaStore.Images.Media.EXTERNAL_CONTENT_URI serves in a small
// SQLite table, puts each file under the external storage folder at its relative path, and
// opens that file for the bytes. The README's start command and the tests register it.
package hoststandin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT,"
                + " relative_path TEXT, _data TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File file = new File(new File(Environment.getExternalStorageDirectory(), relative),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        long id = db.insert("images", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            // No thumbnails are made here, so image loaders fall back to the image itself.
            return new android.database.MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        String[] where = where(uri, selection, selectionArgs);
        return db.query("images", projection, where[0], selectionArgs(where), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] where = where(uri, selection, selectionArgs);
        return db.update("images", values, where[0], selectionArgs(where));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] where = where(uri, selection, selectionArgs);
        try (Cursor c = db.query("images", new String[]{"_data"}, where[0], selectionArgs(where), null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete("images", where[0], selectionArgs(where));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /** A Uri ending in a row id narrows the selection to that row: {where, args...}. */
    private String[] where(Uri uri, String selection, String[] args) {
        java.util.List<String> out = new java.util.ArrayList<>();
        String where = selection;
        if (args != null) out.addAll(java.util.Arrays.asList(args));
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where = (selection == null ? "" : "(" + selection + ") AND ") + "_id = ?";
            out.add(last);
        }
        out.add(0, where);
        return out.toArray(new String[0]);
    }

    private String[] selectionArgs(String[] where) {
        return where.length > 1 ? java.util.Arrays.copyOfRange(where, 1, where.length) : null;
    }
}
