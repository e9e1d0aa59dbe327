package com.quarerix.mobile.utils;

import android.content.Context;

/**
 * Small helpers of the lists and buttons.
 */
public class QuickReturnUtils {

    private static long lastClickTime;

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether this click comes within half a second of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
