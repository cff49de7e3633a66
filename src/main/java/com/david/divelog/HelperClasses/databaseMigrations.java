/*
 * One-off upgrade steps for the app's stored files and database rows, each called separately. Some
 * methods move files on external storage (moveImages, moveBackup, renameFolder, moveBackupApi29).
 * The others rewrite stored paths or values through DBHandler so the rows match the files. The
 * path rewrites keep only the file name and prefix it with the shared Pictures folder, so both the
 * file move and the matching row update must run for stored paths to resolve. The result of
 * renameTo is not checked, so a file that cannot be moved stays where it was.
 */
package com.david.divelog.HelperClasses;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.david.divelog.Models.Certificate_Model;
import com.david.divelog.Models.Dive_Model;
import com.david.divelog.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class databaseMigrations {

    // moves the images to the regular Pictures folder

    public void moveImages() {
        //        the paths
        String divelogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/";
        // Target for every moved image: the public Pictures directory plus a Dive log subfolder.
        // mkdir creates only this last level.
        String diveLogPicturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Dive log/";
        // the new folder
        File dirImages = new File(diveLogPicturesPath);
        if (!dirImages.exists())
            dirImages.mkdir();
//        other folders path in the regular filesystem
        String signaturesPath = divelogPath + "Images/";
        File dirSignatures = new File(signaturesPath);

        String certificatesPath = divelogPath + "Images/Certificates/";
        File dirCertificates = new File(certificatesPath);

//        move certificates folder
        if (dirCertificates.exists()) {
            File[] files = dirCertificates.listFiles();
            // A null listing ends the whole method, so the Images loop below is skipped too.
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                File fileNew = new File(certificatesPath + files[i].getName());
                File filesSignatures = new File(signaturesPath + files[i].getName());

                if (fileNew.exists()) fileNew.renameTo(filesSignatures);
            }

        }
//        move images folder
        if (dirSignatures.exists()) {
            File[] files = dirSignatures.listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                File filesSignatures = new File(signaturesPath + files[i].getName());
                File newFile = new File(diveLogPicturesPath + files[i].getName());
                if (filesSignatures.exists()) filesSignatures.renameTo(newFile);

            }

        }

    }

    // updates the database images column to match the new Pictures directory
    public void updateDatabasePathAPI29(Context context) {
        Log.d("getAlldives","called migration1");
        DBHandler db = new DBHandler(context);
        ArrayList<Dive_Model> divesArray = db.getAllDives(true, context,true);

        // Any stored path containing this fragment, including paths under Images/Certificates, is
        // rewritten to the Pictures folder keeping only the file name. For example, .../Dive
        // log/Images/a.jpg becomes <Pictures>/Dive log/a.jpg.
        String signaturesPath = "Dive log/Images";
        String diveLogPicturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Dive log/";

        for (int i = 0; i < divesArray.size(); i++) {
        //    cover image of dive
            String coverImagePath = divesArray.get(i).getCoverImage();
            String signaturePath = divesArray.get(i).getSignaturePath();
            if (coverImagePath != null && coverImagePath.contains(signaturesPath)) {
                // check if substring older path
                String getCoverImageFileName = new File(coverImagePath).getName();
                String newPath = diveLogPicturesPath + getCoverImageFileName;
                divesArray.get(i).setCoverImage(newPath);
            }
            if (signaturePath != null && signaturePath.contains(signaturesPath)) {
                String getSignatureImagePath = new File(signaturePath).getName();
                String newPath = diveLogPicturesPath + getSignatureImagePath;
                divesArray.get(i).setSignaturePath(newPath);
            }
            // Every dive is written back, whether or not one of its paths changed.
            db.updateDive(divesArray.get(i));
        }

    }
    // updates the database images column to match the new Pictures directory
    public void updateCertificatesDatabasePathAPI29(Context context) {
        DBHandler db = new DBHandler(context);
        ArrayList<Certificate_Model> certificatesArray = db.getAllCertificates();
        String certificatePath = "Dive log/Images/Certificates";
        String diveLogPicturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Dive log/";

        for (int i = 0; i < certificatesArray.size(); i++) {
            //    images of certificate
            String backImage = certificatesArray.get(i).getImageBack();
            String frontImage = certificatesArray.get(i).getImageFront();
            if (backImage != null && backImage.contains(certificatePath)) {
                // check if substring older path
                String getBackImageFileName = backImage.substring(backImage.lastIndexOf("/")+1);
                String newPath = diveLogPicturesPath + getBackImageFileName;
                certificatesArray.get(i).setImageBack(newPath);
            }
            if (frontImage != null && frontImage.contains(certificatePath)) {
                String getFrontImagePath = frontImage.substring(frontImage.lastIndexOf("/")+1);

                String newPath = diveLogPicturesPath +  getFrontImagePath;
                certificatesArray.get(i).setImageFront(newPath);
                Log.d("certificates_move",newPath);
            }
            db.updateCertificate(certificatesArray.get(i));
        }

    }

    /**
     * Rewrites each dive's comma-separated type keys as localized type names. Output follows the
     * fixed order of the checks below, not the stored order, and keys not listed are dropped. For
     * example, "reef,wreck" becomes the wreck string, then the reef string, each followed by a
     * comma. An empty type string splits into one empty item, matches nothing, and is stored as an
     * empty string.
     */
    public void updateDatabaseDiveType(Context context) {
        Log.d("getAlldives","called migration2");

        DBHandler db = new DBHandler(context);
        ArrayList<Dive_Model> divesArray = db.getAllDives(true, context,true);
        ArrayList<String> divesTypesArray = new ArrayList<>();

        for (int i = 0; i < divesArray.size(); i++) {
            String diveTypes = divesArray.get(i).getDiveType();

            // split needs a non-null type string. It always returns at least one element, so the
            // size check below holds for every row.
            List<String> list = new ArrayList<String>(Arrays.asList(diveTypes.split(",")));
            // The shared list is cleared for each dive so names from the previous dive do not
            // carry over.
            divesTypesArray.clear();
//            add every item to the array
            if (list.size() > 0) {
                if (list.contains("rescue"))
                {
                    divesTypesArray.add(context.getString(R.string.rescue));
                }
                if (list.contains("drift"))
                {
                    divesTypesArray.add(context.getString(R.string.drift));
                }
                if (list.contains("aquarium"))
                {
                    divesTypesArray.add(context.getString(R.string.aquarium));
                }
                if (list.contains("technical"))
                {
                    divesTypesArray.add(context.getString(R.string.deep));
                }

                if (list.contains("course"))
                {
                    divesTypesArray.add(context.getString(R.string.course));
                }
                if (list.contains("scooter"))
                {
                    divesTypesArray.add(context.getString(R.string.scooter));
                }
                if (list.contains("ice"))
                {
                    divesTypesArray.add(context.getString(R.string.ice));
                }
                if (list.contains("wreck"))
                {
                    divesTypesArray.add(context.getString(R.string.wreck));
                }
                if (list.contains("cave"))
                {
                    divesTypesArray.add(context.getString(R.string.cave));
                }
                if (list.contains("photo"))
                {
                    divesTypesArray.add(context.getString(R.string.photo));
                }
                if (list.contains("reef"))
                {
                    divesTypesArray.add(context.getString(R.string.reef));
                }
                if (list.contains("river"))
                {
                    divesTypesArray.add(context.getString(R.string.river));
                }
                if (list.contains("snorkel"))
                {
                    divesTypesArray.add(context.getString(R.string.snorkel));
                }
                if (list.contains("open"))
                {
                    divesTypesArray.add(context.getString(R.string.open_water));
                }
                if (list.contains("pool"))
                {
                    divesTypesArray.add(context.getString(R.string.pool));
                }
                if (list.contains("lake"))
                {
                    divesTypesArray.add(context.getString(R.string.lake));
                }
                // Each name is followed by a comma, so the stored value ends with one unless no
                // key matched.
                String divesTypes = "";
                for (String diveTypesArray : divesTypesArray) {
                    divesTypes += diveTypesArray + ",";
                }
                divesArray.get(i).setDiveType(divesTypes);
                db.updateDive(divesArray.get(i));
            }

        }
    }
    /**
     * Rebuilds tableName by copying every dive into a new table, dropping the original and
     * renaming the copy. The order matters: the rows are held in memory and written to the copy
     * before the drop, and the rename can only take the old name once that table is gone.
     */
    public void removeColumnFromTable(String tableName,Context context){

        Log.d("getAlldives","called migration3");

        DBHandler db=new DBHandler(context);
        ArrayList<Dive_Model> all_dives=db.getAllDives(true,context,true);
        all_dives.clear();
        all_dives.addAll(db.getAllDives(true,context,true));
//create temp table
        db.createDivesTable("temp_table_copy");
//        copy the current table into temp
        db.addDivesList(all_dives,"temp_table_copy");
//        delete main table and recreate
        db.dropTable(tableName);
        db.alterTableName("temp_table_copy",tableName);
    }
    public void moveBackupApi29(Context context) {
        new DBHandler(context);
        fileHelper fileHelper=new fileHelper();
        String filePath=new globalVariables().getSavesPath(context);
        File saves=new File(filePath);
        if (!saves.exists()) saves.mkdirs();

        String oldBackup=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Dive log/divelog_backup.db";
        // The copy lands in the app-specific files directory under Backups, named from the device
        // model and a dd-MM-yyyy HH:mm stamp, with NA in the last two fields.
        String newBackup=context.getExternalFilesDir(null)+"/Backups/divelog_"+getDeviceName() +"_"+getDate()+"_NA_NA.db";
        Log.d("copy backup",newBackup);
        try {
            fileHelper.copyFile(oldBackup, newBackup);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("copy backup",e.getLocalizedMessage());
        }



    }
    //renames the backup files
    public void moveBackup(){
        File oldBackup=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/divelog_backup.db");
        File newBackup=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Dive log/divelog_backup.db");
        // Moves the backup from the storage root into the Dive log folder; nothing happens when no
        // backup exists at the root.
        if (oldBackup.exists()) oldBackup.renameTo(newBackup);

    }

    //    renames the Signatures folder to Images
    public void renameFolder(Context context){
        File dirSignatures=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Dive log/Signatures/");
        File dirImages=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Dive log/Images/");
        // Renames the whole folder in one step. fixDatabaseCoverPath then rewrites the stored paths
        // to match.
        if (dirSignatures.exists() && dirSignatures.renameTo(dirImages)) fixDatabaseCoverPath(context);

    }
    //    updates the database column cover to match the filesystem subfolder of signature to images
    private void fixDatabaseCoverPath(Context context) {
        DBHandler db = new DBHandler(context);
        ArrayList<Dive_Model> divesArray = db.getAllDives(true, context,true);
        for (int i = 0; i < divesArray.size(); i++) {
            //    cover image of dive
            String coverImagePath = divesArray.get(i).getCoverImage();
            String signaturePath = divesArray.get(i).getSignaturePath();
            if (coverImagePath != null && coverImagePath.contains("Dive log/Signatures")) {
                // check if substring older path
                String newPath = coverImagePath.replace("Dive log/Signatures", "Dive log/Images");
                divesArray.get(i).setCoverImage(newPath);
            }
            if (signaturePath != null && signaturePath.contains("Dive log/Signatures")) {

                String newPath = signaturePath.replace("Dive log/Signatures", "Dive log/Images");
                divesArray.get(i).setSignaturePath(newPath);
            }
            db.updateDive(divesArray.get(i));
        }

    }


    public String getDeviceName() {
        return Build.MODEL;
    }
    public String getDate() {
        // for day month and year
        Calendar calendar = Calendar.getInstance();
        String dateandtime_format="dd-MM-yyyy HH:mm";

        // Locale.US keeps the digits and separators of the stamp independent of the device
        // language.
        SimpleDateFormat time_sec_format = new SimpleDateFormat(dateandtime_format, Locale.US);
        String reportDate = time_sec_format.format(calendar.getTime());
        return reportDate;
    }



}
