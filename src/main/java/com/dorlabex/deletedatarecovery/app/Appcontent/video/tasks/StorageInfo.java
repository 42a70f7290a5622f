/*
 * Reports free external storage as available blocks times block size, in kilobytes or megabytes.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.video.tasks;

import android.os.Environment;
import android.os.StatFs;

public class StorageInfo {
    public static long availableSpaceKb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Casting to long before multiplying keeps the product from overflowing int.
        return ((long)statFs.getAvailableBlocks() * statFs.getBlockSize())/ 1024;
    }
    public static long availableSpaceMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return ((long)statFs.getAvailableBlocks() * statFs.getBlockSize())/ (1024*1024);
    }
}
