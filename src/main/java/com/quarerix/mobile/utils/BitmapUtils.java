package com.quarerix.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turning video frames upright.
 */
public class BitmapUtils {

    /** The bitmap turned by degrees (clockwise); itself when degrees is 0. */
    public static Bitmap getRotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap turned upright and cut to its middle square (a thumbnail of the time strip). */
    public static Bitmap getRectRotateBitmap(Bitmap bitmap, int degrees) {
        Bitmap upright = getRotateBitmap(bitmap, degrees);
        int w = upright.getWidth();
        int h = upright.getHeight();
        int side = Math.min(w, h);
        return Bitmap.createBitmap(upright, (w - side) / 2, (h - side) / 2, side, side);
    }
}
