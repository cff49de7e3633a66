/*
 * Lists the backups found in the folders picked for database copies and for the Excel sheet, and
 * restores or deletes one on request. loadBackups walks each folder tree, fromName turns each file
 * name into a Backup_Model or drops it, and the adapter shows the shared backups list. A restore
 * copies the .db file over the app database or reloads the dives from the sheet, renumbers the
 * dives and goes back to MainActivity.
 */
package com.david.divelog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Adapters.Backups_RecyclerViewAdapter;
import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.david.divelog.HelperClasses.excelReader;
import com.david.divelog.Models.Backup_Model;
import com.david.divelog.Models.Dive_Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backups in the folders chosen for them (preferences "savePath" for .db files and
 * "excelUriPref" for the Excel sheet). A tap restores one after a confirmation, overwriting the
 * dives as the restore sheet's overwrite does; a long press deletes its file after a confirmation.
 */
public class BackupsActivity extends AppCompatActivity implements Backups_RecyclerViewAdapter.OnItemClickListener {

    /**
     * Filled only by loadBackups; the adapter holds this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    List<Backup_Model> backups = new ArrayList<>();
    Backups_RecyclerViewAdapter adapter;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backups);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.backups);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        sharedpreferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Backups_RecyclerViewAdapter(backups, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadBackups();
    }

    void loadBackups() {
        backups.clear();
        List<String> folders = new ArrayList<>();
        for (String key : new String[]{"savePath", "excelUriPref"}) {
            String folder = sharedpreferences.getString(key, "");
            if (folder.startsWith("content://") && !folders.contains(folder)) {
                folders.add(folder);
            }
        }
        for (String folder : folders) {
            DocumentFile tree = DocumentFile.fromTreeUri(this, Uri.parse(folder));
            // fromTreeUri can give null; such a folder is skipped.
            if (tree == null) {
                continue;
            }
            for (DocumentFile file : tree.listFiles()) {
                Backup_Model backup = fromName(file);
                if (backup != null) {
                    backups.add(backup);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty-state view shows only when neither folder held a recognised backup.
        findViewById(R.id.empty).setVisibility(backups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads a backup from its file name: "divelog_<device>_<dd-MM-yyyy HH-mm>_<dives>_<certificates>[_v<version>].db"
     * (MainActivity's database backups) or "Dive log.xlsx" (the Excel export, dated by the file).
     * Other files are not backups.
     */
    Backup_Model fromName(DocumentFile file) {
        String name = file.getName();
        if (name == null) {
            return null;
        }
        if (name.startsWith("Dive log") && name.endsWith(".xlsx")) {
            // The sheet's name carries no date, so the file's last-modified time is shown, in the
            // same day-month-year order as the .db names.
            String date = DateFormat.format("dd-MM-yyyy HH:mm", file.lastModified()).toString();
            return new Backup_Model("", date, "", "", "xlsx", file.getUri(), "");
        }
        if (!name.startsWith("divelog_") || !name.endsWith(".db")) {
            return null;
        }
        // substring drops the 8-character divelog_ prefix and the 3-character .db suffix. Example:
        // divelog_my_phone_<date>_42_3_v5.db splits into my, phone, <date>, 42, 3, v5; v5 is taken
        // as the version, then 3 certificates, 42 dives and the date come off the end, and
        // my_phone is joined back as the device.
        List<String> parts = new ArrayList<>(Arrays.asList(name.substring(8, name.length() - 3).split("_")));
        String version = "";
        // The size check keeps a lone part from being read as a version; only a trailing v
        // followed by digits counts.
        if (parts.size() > 1 && parts.get(parts.size() - 1).matches("v\\d+")) {
            version = parts.remove(parts.size() - 1);
        }
        // Device, date, dives and certificates need at least four parts; fewer means the name is
        // not a backup.
        if (parts.size() < 4) {
            return null;
        }
        String certificates = parts.remove(parts.size() - 1);
        String dives = parts.remove(parts.size() - 1);
        String date = parts.remove(parts.size() - 1);
        return new Backup_Model(String.join("_", parts), date, dives, certificates, "db", file.getUri(), version);
    }

    @Override
    public void onItemClick(int position) {
        Backup_Model backup = backups.get(position);
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_restore)
                .setMessage(backup.getDate())
                .setPositiveButton(R.string.overwrite, (dialog, which) -> restore(backup))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onItemLongPress(int position) {
        Backup_Model backup = backups.get(position);
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_backup)
                .setMessage(backup.getDate())
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    DocumentFile file = DocumentFile.fromSingleUri(this, backup.getUri());
                    // A null DocumentFile or a failed delete shows an error; the list is reloaded
                    // either way so it matches the folder.
                    if (file == null || !file.delete()) {
                        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }
                    loadBackups();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * A .db backup replaces the database file; an Excel sheet replaces the dives with its rows.
     * Either way the dives are then renumbered.
     */
    void restore(Backup_Model backup) {
        DBHandler db = new DBHandler(this);
        boolean restored;
        if (backup.getExtension().equals("db")) {
            // java.io.File collapses the doubled separators, so this is the app's databases
            // directory under /data/data.
            File dest = new File(Environment.getDataDirectory(), "//data//" + getPackageName() + "//databases//saved.dives.db");
            try (InputStream in = getContentResolver().openInputStream(backup.getUri());
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[1024];
                int len;
                // The copy runs in 1 KB chunks until read reports the end of the stream with -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                restored = true;
            } catch (IOException e) {
                restored = false;
            }
        } else {
            // Every dive the handler returns is deleted first, so the sheet's rows replace the
            // dives rather than add to them.
            for (Dive_Model dive : db.getAllDives(true, this, true)) {
                db.deleteDive(dive.getRowID());
            }
            restored = new excelReader().importExcel(this, backup.getUri());
        }
        // A new handler is made after the copy so the renumbering reads the database as it now
        // stands.
        db = new DBHandler(this);
        // Renumbering runs whether or not the restore succeeded; only the toast tells the two
        // cases apart.
        db.updateAllDiveNumbers(db.getAllDives(true, this, true));
        Toast.makeText(this, restored ? R.string.database_restored : R.string.something_wrong, Toast.LENGTH_SHORT).show();
        // CLEAR_TOP finishes the list below and starts it again, so it shows the restored dives.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here keeps this screen from staying on top of the restarted list.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }
}
