/*
 * Reads the screen size in pixels from the resources' display metrics, and derives height over
 * width from it.
 */
package com.quarerix.mobile.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class DisplayUtil {

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Height over width. */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        // For example, 1080 by 1920 gives 1920/1080 ≈ 1.78. The float cast avoids integer
        // division, which would give 1.
        return (float) p.y / p.x;
    }
}
