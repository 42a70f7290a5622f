/*
 * Plain holder of display measurements with no logic of its own; one static slot keeps the
 * instance last published through setCurrent.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.audio.paths;

/**
 * Display size, density and fixed percentages of each edge, filled by ScreenSizer and
 * BackupApplication. The last one published through setCurrent is the app's current screen.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ScreenInfo {

    // null until the first setCurrent call; each call replaces the previous instance.
    private static ScreenInfo current;

    // Public and unchecked: each field is 0 until a filler writes it, and nothing here keeps the
    // percentages consistent with height or width.
    public int height, heightPercent1, heightPercent2, heightPercent3, heightPercent4, heightPercent5,
            heightPercent10, heightPercent15, heightPercent20, heightPercent25, heightPercent30,
            heightPercent35, heightPercent40, heightPercent45, heightPercent50;

    public int width, widthPercent1, widthPercent2, widthPercent3, widthPercent4, widthPercent5,
            widthPercent10, widthPercent15, widthPercent20, widthPercent25, widthPercent30,
            widthPercent35, widthPercent40, widthPercent45, widthPercent50;

    public int densityDpi, widthPixels, heightPixels;
    public float scaledDensity, xdpi, ydpi;

    public static void setCurrent(ScreenInfo screenInfo) {
        current = screenInfo;
    }
}
