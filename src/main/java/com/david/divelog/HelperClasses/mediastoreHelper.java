package com.david.divelog.HelperClasses;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.david.divelog.Models.ImageFile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stores the app's images (cover photos, signatures, certificate sides) in the public Pictures
 * folder under "Dive log/" through the MediaStore (API 29 and above), and lists them back.
 */
public class mediastoreHelper {

    static final String RELATIVE_PATH = Environment.DIRECTORY_PICTURES + "/Dive log/";

    public mediastoreHelper() {

    }

    /**
     * Writes the bitmap as a JPEG named by the time and the type ("si" signature, "co" cover,
     * "f"/"b" certificate front/back) and returns the file's absolute path, the form that
     * getImagesLit gives as path plus name.
     */
    public String saveImageToStorageNewApi(Context context, Bitmap bitmap, String type) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String name = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss_SSS", Locale.US).format(new Date()) + type + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, RELATIVE_PATH);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("The media store did not create " + name);
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("Could not write " + name);
            }
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            throw e;
        }
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IOException("The media store lost " + name);
            }
            return cursor.getString(0);
        }
    }

    /**
     * Every image in Pictures/Dive log/, with its folder (ending in a separator), name and
     * content Uri.
     */
    public List<ImageFile> getImagesLit(Context context) {
        List<ImageFile> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?", new String[]{RELATIVE_PATH + "%"},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return images;
            }
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(2));
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                images.add(new ImageFile(file.getParent() + File.separator, cursor.getString(1), uri));
            }
        }
        return images;
    }
}
