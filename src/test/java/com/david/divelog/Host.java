package com.david.divelog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.Models.Dive_Model;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import hoststandin.ContactsProvider;
import hoststandin.DocumentsProvider;
import hoststandin.MediaStoreProvider;

/**
 * The host's part: registers the media, documents and contacts provider stand-ins and the primary
 * storage volume, and links
 * /data/data/<package> (Robolectric's data folder is the machine's /data) to the app's data folder, where the app's
 * code looks for its database files as it would on a device.
 */
public final class Host {

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(DocumentsProvider.class, DocumentsProvider.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        File link = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
        // Each test has a new data folder, so a link left by an earlier test is replaced.
        link.getParentFile().mkdirs();
        app.getDataDir().mkdirs();
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), app.getDataDir().toPath());
        // The device's primary storage, where the folder picker starts.
        shadowOf(app.getSystemService(StorageManager.class)).resetStorageVolumeList();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal storage", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        // AsyncTasks (PDF, Excel) run at once, so a test sees their result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return app;
    }

    /** Every marker the map stand-in was asked to draw, in order. */
    public static final List<com.google.android.gms.maps.model.MarkerOptions> markers = new ArrayList<>();

    /**
     * Google Play services' map renderer, which does not run here: a GoogleMap whose delegate
     * keeps the markers it is given and answers every other call plainly, with the bitmap and
     * camera factories set up as the maps module would.
     */
    public static com.google.android.gms.maps.GoogleMap map() throws Exception {
        markers.clear();
        for (Class<?> factory : new Class<?>[]{com.google.android.gms.maps.model.BitmapDescriptorFactory.class,
                com.google.android.gms.maps.CameraUpdateFactory.class}) {
            for (java.lang.reflect.Method m : factory.getMethods()) {
                if (m.getName().equals("zza") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInterface()) {
                    m.invoke(null, standIn(m.getParameterTypes()[0]));
                }
            }
        }
        return new com.google.android.gms.maps.GoogleMap((com.google.android.gms.maps.internal.IGoogleMapDelegate)
                standIn(com.google.android.gms.maps.internal.IGoogleMapDelegate.class));
    }

    static Object standIn(Class<?> type) {
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (args != null && args.length > 0 && args[0] instanceof com.google.android.gms.maps.model.MarkerOptions) {
                markers.add((com.google.android.gms.maps.model.MarkerOptions) args[0]);
            }
            Class<?> result = method.getReturnType();
            if (result.isInterface()) return standIn(result);
            if (result.isPrimitive() && result != void.class) return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(result, 1), 0);
            return null;
        });
    }

    /** The host, for an install that has shown its announcement and renumbered its dives once. */
    public static Application startUsed() throws Exception {
        Application app = start();
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                .putInt("announcements", 100).putBoolean("databaseUpdate1", false).commit();
        return app;
    }

    /** Picks an item of the dive list's navigation drawer; returns the screen it starts, if any. */
    public static android.content.Intent drawer(MainActivity main, int id) {
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(id));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A dive as the form stores it: dive type keys end with a comma. */
    public static Dive_Model dive(String site, String date, String maxDepth, String bt, String diveType) {
        return dive(site, "Dahab", date, maxDepth, bt, diveType, "24");
    }

    public static Dive_Model dive(String site, String address, String date, String maxDepth, String bt, String diveType, String water) {
        return new Dive_Model(site, "34.53", "28.57", address, date, "Anna", maxDepth, "", "", bt, 1, "", "",
                "0", "0", "0", "", "20", "", "", "Air", "", "", water, "", "3.0", "", "", "200", "50", diveType, "", "",
                "", "", "", "", "12", "Steel", "0", "", "metric", "1");
    }

    /** Stores the dives and numbers them as the form does after a save. */
    public static void store(Context context, Dive_Model... dives) {
        DBHandler db = new DBHandler(context);
        for (Dive_Model d : dives) db.addDive(d);
        db = new DBHandler(context);
        db.updateAllDiveNumbers(db.getAllDives(true, context, true));
    }

    public static List<Dive_Model> dives(Context context) {
        return new DBHandler(context).getAllDives(true, context, true);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads (Glide's image loads), running the main looper meanwhile. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The view of one row of a list, after laying the list out. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a button of the latest dialog (DialogInterface.BUTTON_POSITIVE and so on). */
    public static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Every text shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
