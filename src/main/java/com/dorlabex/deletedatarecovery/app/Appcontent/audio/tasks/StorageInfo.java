/*
 * Reports free space on external storage as available blocks times block size, in kilobytes or
 * megabytes, rounded down by integer division.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.audio.tasks;

import android.os.Environment;
import android.os.StatFs;

@SuppressWarnings({"WeakerAccess", "unused"})
public class StorageInfo {


    public static long getAvailableKb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blocks = statFs.getAvailableBlocks();
        long size = statFs.getBlockSize();
        return blocks * size / 1024;
    }

    public static long getAvailableMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blocks = statFs.getAvailableBlocks();
        long size = statFs.getBlockSize();
        // For example, 1000 blocks of 4096 bytes give 4,096,000 bytes: 4000 KB, but only 3 MB
        // after rounding down.
        return blocks * size / (1024 * 1024);
    }


}
