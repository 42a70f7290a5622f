/*
 * Static configuration and state shared by the splash, hub and exit screens, plus small helpers
 * for connectivity checks, preference storage and the tile typeface. The fields are plain public
 * statics written by whichever screen loads data, so their values last for the life of the
 * process.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlabex.deletedatarecovery.app.SplashExit.model.AppInfo;

import java.util.ArrayList;

/**
 * Shared settings and state of the splash and exit screens. baseUrl, urlSuffix and tokenUrl are
 * the setting that points at the app-list server; they name the stand-in server on this machine
 * (stubs/server), and a run may point them elsewhere before the screens start.
 */
public class AppConfig {

    public static String baseUrl = "http://localhost:8765";
    public static String urlSuffix = "/applist";
    public static String tokenUrl = "http://localhost:8765/token";
    public static String appId = "com.mixedup.deletedfilerecover";

    public static String privacyLink = "";
    public static String acLink = "";

    /** The list shown by the splash or exit screen, and the list kept for the exit screen. */
    public static ArrayList<AppInfo> apps = new ArrayList<>();
    public static ArrayList<AppInfo> savedApps = new ArrayList<>();
    /** Reset by the exit screen before it shows a new list. */
    public static ArrayList<AppInfo> displayedApps = new ArrayList<>();

    /** One background per splash tile, in list order, and the next of the five to hand out. */
    public static ArrayList<Integer> tileBackgrounds = new ArrayList<>();
    public static int tileIndex = 0;

    /**
     * Returns false when the connectivity service is unavailable, when no network is active, or
     * when the active one is not yet connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        // One preferences file named after the package, private to the app.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveJson(Context context, String key, String json) {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // getPref sees the new value straight after.
        prefs(context).edit().putString(key, json).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The stored string, or "" when nothing is stored under key. */
    public static String getPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static Typeface getTypeface(Context context) {
        // Built from a system family name, so no font asset is needed.
        return Typeface.create("sans-serif-medium", Typeface.BOLD);
    }
}
