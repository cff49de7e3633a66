// Stand-in for the host's contacts provider (authority "com.android.contacts"), which Robolectric
// does not have. Contacts, with their phone numbers and emails, are kept in a small SQLite
// database: a contact's Uri gives its row, and the phone and email Uris give the rows of the
// contact that the selection names. The tests register it.
package hoststandin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, has_phone_number TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, kind TEXT, data1 TEXT)");
        return true;
    }

    /** "phones" or "emails" for the data Uris, null for contacts. */
    private String kind(Uri uri) {
        return uri.getPathSegments().get(0).equals("data") ? uri.getPathSegments().get(1) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String kind = kind(uri);
        if (kind == null) {
            return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, db.insert("contacts", null, values));
        }
        ContentValues row = new ContentValues(values);
        row.put("kind", kind);
        if (kind.equals("phones")) {
            db.execSQL("UPDATE contacts SET has_phone_number = '1' WHERE _id = ?", new Object[]{values.get("contact_id")});
        }
        return ContentUris.withAppendedId(uri, db.insert("data", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = kind(uri);
        if (kind == null) {
            String id = uri.getLastPathSegment();
            return id.matches("\\d+")
                    ? db.query("contacts", projection, "_id = ?", new String[]{id}, null, null, sortOrder)
                    : db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
        }
        String where = "kind = ?" + (selection == null ? "" : " AND (" + selection + ")");
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = kind;
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return db.query("data", projection, where, args, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
