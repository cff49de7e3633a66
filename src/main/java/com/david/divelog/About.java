/*
 * Shows the app's version on a screen whose toolbar up arrow finishes it, and gives the activity
 * the language saved in Settings before any view is made.
 */
package com.david.divelog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.david.divelog.HelperClasses.LocaleTranslationHelper;

/**
 * The app's name and version.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView version = findViewById(R.id.version);
        try {
            // The installed package's versionName is formatted into the version string; flag 0
            // asks the PackageManager for no extra details.
            version.setText(getString(R.string.version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            version.setText("");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes resources, titles included, load in the saved
        // language.
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }
}
