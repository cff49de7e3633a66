/*
 * The splash screen is built from a launcher intent, and the intent it starts is read back. That
 * intent's target class is then built and made visible. The main looper is drained before
 * rendering, so work posted during start-up, such as a dialog, is already shown. show lays a root
 * out at 1080 pixels wide and writes it to disk, then printTexts walks it.
 */
package com.david.divelog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app as Android does, from the manifest's launcher
 * activity on to the dive list, with the host stand-ins registered. Each screen shown is saved as
 * a PNG under target/screens/ and its texts are printed. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Host.start();
        Activity splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash must have started an activity with an explicit component, or the next line
        // fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list fills a full 1920-pixel screen (EXACTLY); the dialog uses AT_MOST so it keeps
        // its own height, capped at 1920.
        show("1-dive-list", list.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("2-dialog", dialog.getWindow().getDecorView(), View.MeasureSpec.AT_MOST);
        }
    }

    static void show(String name, View root, int heightMode) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, heightMode));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        // Height is kept at least 1 because Bitmap.createBitmap rejects a zero height, for example
        // when the view measures empty.
        Bitmap bitmap = Bitmap.createBitmap(1080, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== " + name + " (" + out + ")");
        printTexts(root);
    }

    static void printTexts(View view) {
        // Returning here skips a hidden view's whole subtree, not just its own text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
