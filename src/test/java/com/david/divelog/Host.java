package com.david.divelog;

import android.app.Application;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import hoststandin.DocumentsProvider;
import hoststandin.MediaStoreProvider;

/**
 * The host's part: registers the media and documents provider stand-ins, and links
 * /data/data/<package> (Robolectric's data folder is the machine's /data) to the app's data folder, where the app's
 * code looks for its database files as it would on a device.
 */
public final class Host {

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(DocumentsProvider.class, DocumentsProvider.AUTHORITY);
        File link = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
        // Each test has a new data folder, so a link left by an earlier test is replaced.
        link.getParentFile().mkdirs();
        app.getDataDir().mkdirs();
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), app.getDataDir().toPath());
        return app;
    }
}
