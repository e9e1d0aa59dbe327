/*
 * Converts dip and sp to pixels and reports the screen's pixel size. The dip conversions and the
 * screen size read one DisplayMetrics object, fetched from the application context when the lazy
 * singleton is made. The static sp conversions read the given context's metrics on each call.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and the unit conversions that layouts made in code need.
 */
public class UiUtils {

    /**
     * Made on the first getInstance call and kept after that; later contexts passed in are
     * ignored.
     */
    private static UiUtils instance;
    private final DisplayMetrics metrics;

    private UiUtils(Context context) {
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static synchronized UiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UiUtils(context);
        }
        return instance;
    }

    public int getmScreenWidth() {
        return metrics.widthPixels;
    }

    public int getmScreenHeight() {
        return metrics.heightPixels;
    }

    public int DipToPixels(int dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dip at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * metrics.density + 0.5f);
    }

    public int DipToPixels(float dip) {
        return (int) (dip * metrics.density + 0.5f);
    }

    public static int sp2px(int sp, Context context) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(float sp, Context context) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(int px, Context context) {
        // Dividing by scaledDensity reverses sp2px: 42 px at 3.0 gives 14.0 + 0.5, cast to 14.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
