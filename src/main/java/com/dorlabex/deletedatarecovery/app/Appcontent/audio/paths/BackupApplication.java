/*
 * Sets up the app when its process starts. It installs multidex, measures the default display into
 * a ScreenInfo published through ScreenInfo.setCurrent, keeps a static reference to itself, and
 * makes sure the video and audio backup folders exist. Every path constant is built from the
 * external storage root, so the zip archives and data folders sit inside those two folders.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.audio.paths;

import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BackupApplication extends android.support.multidex.MultiDexApplication {

    // The external storage root is read once, when the class loads, and each later path is built
    // from this one or from audioDir.
    public static final String videoDir = Environment.getExternalStorageDirectory() + "/videobackup";

    public static final String audioDir = Environment.getExternalStorageDirectory() + "/audiobackup";

    public static final String videoZipPath = videoDir + "/videobackup.zip";

    public static final String audioZipPath = audioDir + "/audiobackup.zip";

    public static final String videoDataDir = videoDir + "/data";

    public static final String audioDataDir = audioDir + "/data1";

    private static BackupApplication instance;


    public void configureScreenSize() {
        WindowManager windManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The percentages come only from the display's reported height and width. The
        // DisplayMetrics values are copied in afterwards, so the log line shows just these two.
        ScreenInfo screenInfo = new ScreenSizer().createScreenInfo(display.getHeight(), display.getWidth());
        Log.i("Application", "Screen Size ->>> Height : " + screenInfo.height + " | Width : " + screenInfo.width);
        {
            screenInfo.densityDpi = displayMetrics.densityDpi;
            screenInfo.scaledDensity = displayMetrics.scaledDensity;
            screenInfo.xdpi = displayMetrics.xdpi;
            screenInfo.ydpi = displayMetrics.ydpi;
            screenInfo.widthPixels = displayMetrics.widthPixels;
            screenInfo.heightPixels = displayMetrics.heightPixels;
        }
        // Published only after every field is filled, so readers of the current ScreenInfo never
        // see it half set.
        ScreenInfo.setCurrent(screenInfo);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before configureScreenSize and before the folders are made, so later code runs
        // with multidex set up.
        android.support.multidex.MultiDex.install(this);
        configureScreenSize();
        instance = this;
        File file = new File(videoDir);
        if (!file.exists()) {
            // mkdir creates only the last path element, so the external storage root must already
            // exist.
            file.mkdir();
        }
        File file1 = new File(audioDir);
        if (!file1.exists()) {
            file1.mkdir();
        }
    }
}
