package com.david.divelog.Models;

import android.net.Uri;

/**
 * A stored image in the media store. path is its folder with the trailing separator, so path plus
 * name is the file's absolute path; uri is its content Uri.
 */
public class ImageFile {

    private final String path;
    private final String name;
    private final Uri uri;

    public ImageFile(String path, String name, Uri uri) {
        this.path = path;
        this.name = name;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }
}
