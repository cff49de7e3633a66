/*
 * Walks a fresh install from the launcher to the dive list and checks the announcement dialog. The
 * dialog must appear once, close only through its button, and not be shown again by a second
 * MainActivity.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheDiveListWithTheAnnouncement() throws Exception {
        Application app = Host.start();
        // Resolving the launcher through the package manager checks the manifest, not just the
        // class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // The splash finishes itself once it has started the next screen.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertTrue(texts(main).contains(app.getString(R.string.my_dives)));

        // a fresh install shows the announcement once; its button is the only way out
        Dialog announcement = ShadowDialog.getLatestDialog();
        assertTrue(announcement.isShowing());
        announcement.findViewById(R.id.bt).performClick();
        idle();
        assertFalse(announcement.isShowing());
        // A second MainActivity must show no new dialog, so the latest dialog stays the dismissed
        // one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(announcement, ShadowDialog.getLatestDialog());
        // getInt falls back to 0 when the key is missing, so this passes only if a counter was
        // written.
        assertTrue(app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("announcements", 0) > 0);
    }
}
