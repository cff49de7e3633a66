/*
 * File-system helpers that work on plain path strings: recursive and single deletes, a byte copy,
 * a rename, listing the names in a folder, and saving a bitmap as a JPEG under external storage.
 * The methods share no state and can be called in any order.
 */
package com.david.divelog.HelperClasses;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class fileHelper {
    /**
     * Deletes depth first, emptying each subdirectory before removing it. Failures on children are
     * ignored, and the result reflects only the final delete of the directory itself. When
     * listFiles returns null, the method returns true without deleting anything.
     */
    public boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (null == files) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return (directory.delete());
    }

    public void deleteFile(String oldPath) {
        File fdelete = new File(oldPath);
        if (fdelete.exists()) {
            fdelete.delete();
        }

    }

    /**
     * Copies in 1024-byte chunks and overwrites the destination. Try-with-resources closes both
     * streams even when a read or write throws.
     */
    public void copyFile(String oldPath,  String newPath) throws IOException {
        File source = new File(oldPath);
        File dest = new File(newPath);

        try (InputStream is = new FileInputStream(source);
             OutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        }
    }
    public void renameFolder(String oldPath, String newPath) {
        File folder = new File(oldPath);
        File file = new File(newPath);
        if (folder.exists())
            folder.renameTo(file);
    }

    /**
     * The folder is created first, so a new root gives an empty list. Only bare names are
     * returned, in the order listFiles gives them.
     */
    public List<String> showFileList(String fileRoot) {

        List<String> fileList = new ArrayList<String>();

        File root1 = new File(fileRoot);

        root1.mkdirs(); // this will create folder.
        File[] subDir = root1.listFiles();

        if (subDir != null) {
            for (int f = 0; f < subDir.length; f++) {
                fileList.add(subDir[f].getName());
            }
        }

        return fileList;
    }

    /**
     * The file name is the current time with colons turned into underscores, followed by the type
     * and ".jpg". Two saves of the same type within one second therefore write the same file. The
     * path is returned even when writing failed.
     */
    public String saveImageToStorage(Bitmap bitmap, String type) {

        FileOutputStream fos = null;

        String albumName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/Images/";
        File directory = new  File(albumName);

        if(!directory.exists())
        {
            directory.mkdirs();
        }

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(cal.getTime()).replace(":", "_").replace(".", "_");

        try {
            fos = new FileOutputStream(albumName + date + type + ".jpg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return albumName + date + type + ".jpg";
    }

}
