/*
 * Robolectric tests of the screens MainActivity's navigation drawer reaches (settings, about,
 * share and the pro offer) and of the rate prompt shown at start. setUp marks the install as used
 * and stores two dives, numbered by Host.store as the form would, so a settings save has rows to
 * renumber. Each test picks a drawer item through Host.drawer, which returns the intent the item
 * started, and builds the next screen from that intent. Every preference check reads the same
 * mypref file the app writes.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = Host.startUsed();
        prefs = app.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Two dives, so renumbering can be checked on both the first and the second row.
        store(app, dive("Thistlegorm", "2024-05-01, 09:00", "30", "40", "ic_wreck,"),
                dive("Blue Hole", "2024-05-03, 11:00", "28", "45", "ic_deep,"));
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // idle runs work posted during start before the caller looks at the screen or its dialogs.
        idle();
        return main;
    }

    @Test
    @Config(qualifiers = "fr")
    public void settingsWritePreferencesAndRenumber() {
        Intent open = drawer(main(), R.id.settings);
        Settings settings = Robolectric.buildActivity(Settings.class, open).setup().visible().get();
        // the controls start at the values the app reads by default
        assertTrue(((SwitchCompat) settings.findViewById(R.id.showSnorkel)).isChecked() == false);
        // The start number shows 1 when no initNum is stored.
        assertEquals("1", ((EditText) settings.findViewById(R.id.initNum)).getText().toString());
        // Imperial is stored as Unitkey false.
        settings.findViewById(R.id.imperial).performClick();
        ((EditText) settings.findViewById(R.id.initNum)).setText("10");
        ((EditText) settings.findViewById(R.id.currency)).setText("€");
        settings.findViewById(R.id.cardRegular).performClick();
        // Each of these three switches starts off, so one click turns it on.
        settings.findViewById(R.id.showSnorkel).performClick();
        settings.findViewById(R.id.willOpen).performClick();
        settings.findViewById(R.id.dateStyle).performClick();
        settings.findViewById(R.id.languageEnglish).performClick();
        // Saving writes every control to the preferences and renumbers the stored dives from the
        // start number.
        shadowOf(settings).clickMenuItem(R.id.save);

        assertFalse(prefs.getBoolean("Unitkey", true));
        assertEquals(10, prefs.getInt("initNum", 1));
        assertEquals("€", prefs.getString("currencyDef", ""));
        assertEquals("regular", prefs.getString("listCardType", ""));
        assertTrue(prefs.getBoolean("showSnorkel", false) && prefs.getBoolean("willOpen", false) && prefs.getBoolean("dateStyle", false));
        // With a start number of 10, the first and second dives become 10 and 11.
        assertEquals("10", dives(app).get(0).getDiveNumber());
        assertEquals("11", dives(app).get(1).getDiveNumber());
        // Saving relaunches MainActivity and finishes the settings screen.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // the chosen language is applied over the device's (French) one
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("en", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        About about = Robolectric.buildActivity(About.class, drawer(main(), R.id.about)).setup().visible().get();
        assertTrue(texts(about).contains("Dive Log"));
        assertTrue(texts(about).contains("Version 1.0"));
    }

    @Test
    public void shareAppRatePromptAndGetPro() {
        MainActivity main = main();
        Intent chooser = drawer(main, R.id.nav_share);
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("here: https://play.google.com/store/apps/details?id=com.david.divelog"));

        drawer(main, R.id.get_pro);
        // The positive button of the pro offer opens the store page of the separate pro package.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.david.divelogpro", shadowOf(main).getNextStartedActivity().getDataString());

        // the rate dialog comes on the tenth start only
        prefs.edit().putInt("RateCountKey", 9).commit();
        // With the counter preset to 9, this start counts as the tenth.
        MainActivity tenth = main();
        String message = app.getString(R.string.rate_app_message);
        // Counting the message among the dialog's texts shows it appears exactly once.
        assertEquals(1, texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().filter(message::equals).count());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.david.divelog", shadowOf(tenth).getNextStartedActivity().getDataString());
        // After the tenth start and the accepted prompt the counter reads 11, and a further start
        // leaves it at 11, so the test checks that counting stops there.
        assertEquals(11, prefs.getInt("RateCountKey", 0));
        main();
        assertEquals(11, prefs.getInt("RateCountKey", 0));
    }
}
