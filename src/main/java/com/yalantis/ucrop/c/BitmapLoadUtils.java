/*
 * Picks a maximum bitmap edge length: the screen diagonal in pixels, capped by the Canvas bitmap
 * limits and by the EGL texture size whenever those report positive values.
 */
package com.yalantis.ucrop.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.WindowManager;

import com.yalantis.ucrop.util.EglUtils;

public class BitmapLoadUtils {
    public static int getMaxBitmapSize(final Context mContext) {
        final String TAG = "BitmapLoadUtils";

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        Point point = new Point();
        if (windowManager != null) {
            // Without a window manager the point stays at 0,0, so size starts at 0.
            windowManager.getDefaultDisplay().getSize(point);
        }

        // Diagonal, e.g. 1080×1920 gives sqrt(1166400 + 3686400) ≈ 2202.9, truncated to 2202.
        int size = (int) Math.sqrt(Math.pow(point.x, 2) + Math.pow(point.y, 2));

        // Don't exceed the Canvas bitmap limit
        Canvas canvas = new Canvas();
        int maxBitmapSize = Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        if (maxBitmapSize > 0) {
            size = Math.min(size, maxBitmapSize);
        }

        // Apply the additional size limit when one is reported
        maxBitmapSize = EglUtils.getMaxTextureSize();
        // A non-positive value means no limit was reported, so size is left unchanged.
        if (maxBitmapSize > 0) {
            size = Math.min(size, maxBitmapSize);
        }
        Log.d(TAG, "maxBitmapSize: " + size);

        return size;
    }
}
