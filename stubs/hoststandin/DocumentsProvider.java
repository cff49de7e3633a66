// Stand-in for the host's storage documents provider (authority
// "com.android.externalstorage.documents"), which Robolectric does not have. A folder the user
// picks with ACTION_OPEN_DOCUMENT_TREE is a tree Uri here; document ids are paths under the
// external storage folder. It answers what DocumentFile and DocumentsContract ask: the create and
// delete calls, the document and children queries, and opening a document's file. The README's
// start command and the tests register it.
package hoststandin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    /** The tree Uri of a folder under external storage, as the folder picker would return it. */
    public static Uri treeUri(String folder) {
        new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        Bundle out = new Bundle();
        if (DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) {
            String parent = DocumentsContract.getDocumentId(uri);
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            String mime = extras.getString(Document.COLUMN_MIME_TYPE);
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext != null && !name.endsWith("." + ext)) name += "." + ext;
            // Like the host, a taken name gets " (n)" before its extension.
            String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            String suffix = name.substring(base.length());
            File target = file(parent + "/" + name);
            for (int n = 1; target.exists(); n++) target = file(parent + "/" + base + " (" + n + ")" + suffix);
            try {
                if (Document.MIME_TYPE_DIR.equals(mime) ? !target.mkdirs() : !target.createNewFile()) return null;
            } catch (IOException e) {
                return null;
            }
            out.putParcelable(DocumentsContract.EXTRA_URI,
                    DocumentsContract.buildDocumentUriUsingTree(uri, parent + "/" + target.getName()));
        } else if (DocumentsContract.METHOD_DELETE_DOCUMENT.equals(method)) {
            // File.delete fails on a folder that still holds files, so deleting one throws here,
            // while the host's storage provider deletes its contents first.
            if (!file(DocumentsContract.getDocumentId(uri)).delete()) throw new IllegalStateException("not deleted: " + uri);
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        boolean children = "children".equals(uri.getLastPathSegment());
        String id = DocumentsContract.isDocumentUri(getContext(), uri) || uri.getPathSegments().size() > 2
                ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
        File[] files = children ? file(id).listFiles() : new File[]{file(id)};
        if (files == null) return cursor;
        for (File f : files) {
            if (!f.exists()) continue;
            String docId = children ? id + "/" + f.getName() : id;
            String mime = f.isDirectory() ? Document.MIME_TYPE_DIR : mime(f.getName());
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                switch (cursor.getColumnName(i)) {
                    case Document.COLUMN_DOCUMENT_ID: row[i] = docId; break;
                    case Document.COLUMN_DISPLAY_NAME: row[i] = f.getName(); break;
                    case Document.COLUMN_MIME_TYPE: row[i] = mime; break;
                    case Document.COLUMN_LAST_MODIFIED: row[i] = f.lastModified(); break;
                    case Document.COLUMN_FLAGS: row[i] = Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE
                            | (f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0); break;
                    case Document.COLUMN_SIZE: row[i] = f.length(); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private String mime(String name) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(name.replace(' ', '_'));
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "application/octet-stream" : mime;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // The type comes from the last segment's extension only, so a folder gets no directory
        // type here, unlike the host, which reports the document's stored MIME type.
        return mime(uri.getLastPathSegment());
    }

    /**
     * Insert, update and delete give null or 0 in this stub, unlike Android's DocumentsProvider,
     * whose versions throw UnsupportedOperationException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
