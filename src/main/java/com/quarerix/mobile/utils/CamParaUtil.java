package com.quarerix.mobile.utils;

import android.hardware.Camera.Size;

import java.util.List;

/**
 * Picks the camera's picture and preview sizes for the screen: the sizes are landscape, so their
 * width over height is compared with the screen's height over width (rate).
 */
public class CamParaUtil {

    private static final float RATE_TOLERANCE = 0.05f;
    private static CamParaUtil instance;

    public static CamParaUtil getInstance() {
        if (instance == null) {
            instance = new CamParaUtil();
        }
        return instance;
    }

    public Size getPropPictureSize(List<Size> sizes, float rate, int minWidth) {
        return getPropSize(sizes, rate, minWidth);
    }

    public Size getPropPreviewSize(List<Size> sizes, float rate, int minWidth) {
        return getPropSize(sizes, rate, minWidth);
    }

    /**
     * The smallest size of the rate that is at least minWidth wide; else the widest size of the
     * rate; else the size whose rate is nearest.
     */
    private Size getPropSize(List<Size> sizes, float rate, int minWidth) {
        Size best = null;
        Size widest = null;
        Size nearest = null;
        for (Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - rate);
            if (nearest == null || diff < Math.abs((float) nearest.width / nearest.height - rate)) {
                nearest = size;
            }
            if (diff > RATE_TOLERANCE) {
                continue;
            }
            if (size.width >= minWidth && (best == null || size.width < best.width)) {
                best = size;
            }
            if (widest == null || size.width > widest.width) {
                widest = size;
            }
        }
        if (best != null) {
            return best;
        }
        return widest != null ? widest : nearest;
    }
}
