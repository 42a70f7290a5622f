/*
 * Returns the single folder an image scan starts from, or null to signal there is nothing to scan.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.image;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;

/**
 * The folders a scan for deleted images starts from.
 */
public class ImageFolderFinder {
    /**
     * The external storage root, or null when no external storage is mounted.
     */
    public static ArrayList<String> getFolderPaths(Context context) {
        // Any state other than fully mounted, read-only included, returns null, so callers must
        // check before iterating.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return paths;
    }
}
