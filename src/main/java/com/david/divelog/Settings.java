/*
 * Settings shows the "mypref" values as form controls and writes them back in one step. onCreate
 * sets each control from its stored value, using the same defaults save() falls back to. save()
 * parses the first dive number, commits every value together, and renumbers the stored dives only
 * if that number changed. It then reopens MainActivity on top of the back stack and closes this
 * screen. attachBaseContext runs before onCreate, so the whole screen is built in the locale that
 * LocaleTranslationHelper picks.
 */
package com.david.divelog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.HelperClasses.LocaleTranslationHelper;

/**
 * Writes the "mypref" preferences that the other screens read: units, first dive number,
 * currency, list style, snorkel dives, the new-form-after-save and date-picker choices, and the
 * language. Save writes them, renumbers the dives when the first number changed, and returns to
 * a fresh dive list.
 */
public class Settings extends AppCompatActivity {

    /**
     * Name of the preferences file that getSharedPreferences opens. This screen reads and writes
     * only this file.
     */
    public static final String mypreference = "mypref";
    /**
     * Opened in onCreate and reused by save(), so save() is only valid after onCreate has run.
     */
    SharedPreferences sharedpreferences;
    RadioGroup unitsGroup, cardGroup, languageGroup;
    EditText initNum, currency;
    SwitchCompat showSnorkel, willOpen, dateStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow only finishes the screen, so any edits not yet saved are dropped.
        toolbar.setNavigationOnClickListener(v -> finish());

        unitsGroup = findViewById(R.id.unitsGroup);
        cardGroup = findViewById(R.id.cardGroup);
        languageGroup = findViewById(R.id.languageGroup);
        initNum = findViewById(R.id.initNum);
        currency = findViewById(R.id.currency);
        showSnorkel = findViewById(R.id.showSnorkel);
        willOpen = findViewById(R.id.willOpen);
        dateStyle = findViewById(R.id.dateStyle);

        // Each control starts at the value the other screens read now, with their defaults.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // A stored true, or no value at all, checks the metric button. Only a stored false checks
        // imperial.
        unitsGroup.check(sharedpreferences.getBoolean("Unitkey", true) ? R.id.metric : R.id.imperial);
        initNum.setText(String.valueOf(sharedpreferences.getInt("initNum", 1)));
        currency.setText(sharedpreferences.getString("currencyDef", "$"));
        // Only the exact string "regular" selects the regular card. A missing value or any other
        // string checks the image card.
        cardGroup.check(sharedpreferences.getString("listCardType", "image").equals("regular") ? R.id.cardRegular : R.id.cardImage);
        showSnorkel.setChecked(sharedpreferences.getBoolean("showSnorkel", false));
        willOpen.setChecked(sharedpreferences.getBoolean("willOpen", false));
        dateStyle.setChecked(sharedpreferences.getBoolean("dateStyle", false));
        // A missing or empty language value checks the device-language button. Any other stored
        // value, such as "en", checks English.
        languageGroup.check(sharedpreferences.getString(LocaleTranslationHelper.LANGUAGE_KEY, "").isEmpty() ? R.id.languageDevice : R.id.languageEnglish);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void save() {
        // The old number is read before the edit below replaces it, because the comparison at the
        // end of save() needs it.
        int oldInitNum = sharedpreferences.getInt("initNum", 1);
        int newInitNum;
        try {
            // Text such as "", "abc" or "99999999999" (too large for an int) throws
            // NumberFormatException, so the old number is kept and no renumbering follows. A
            // negative value such as "-5" parses and is stored.
            newInitNum = Integer.parseInt(initNum.getText().toString().trim());
        } catch (NumberFormatException e) {
            newInitNum = oldInitNum;
        }
        // commit() writes synchronously. The new values are therefore stored before the
        // renumbering and before MainActivity starts reading them. The currency is saved trimmed
        // and may be empty.
        sharedpreferences.edit()
                .putBoolean("Unitkey", unitsGroup.getCheckedRadioButtonId() == R.id.metric)
                .putInt("initNum", newInitNum)
                .putString("currencyDef", currency.getText().toString().trim())
                .putString("listCardType", cardGroup.getCheckedRadioButtonId() == R.id.cardRegular ? "regular" : "image")
                .putBoolean("showSnorkel", showSnorkel.isChecked())
                .putBoolean("willOpen", willOpen.isChecked())
                .putBoolean("dateStyle", dateStyle.isChecked())
                .putString(LocaleTranslationHelper.LANGUAGE_KEY, languageGroup.getCheckedRadioButtonId() == R.id.languageEnglish ? "en" : "")
                .commit();
        // Example: old 1, new 5 makes every dive from getAllDives go through updateAllDiveNumbers.
        // Saving with the number unchanged leaves the dive rows untouched.
        if (newInitNum != oldInitNum) {
            DBHandler db = new DBHandler(this);
            db.updateAllDiveNumbers(db.getAllDives(true, this, true));
        }
        // CLEAR_TOP finishes the list below and starts it again, so it reads the new values.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here keeps Back on the fresh list from returning to this form.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before super gets it, so the resources this activity loads
        // follow the locale LocaleTranslationHelper chose.
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }
}
