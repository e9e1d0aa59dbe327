/*
 * Reads and writes single values in SharedPreferences files opened in private mode, each call
 * opening its file through sp. Only the boolean overloads have a form without a file name, which
 * goes to DEFAULT_FILE. Writes use commit, so they block the caller and return whether the value
 * was stored.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept on the device (SharedPreferences), in the app's default file or in a named one.
 */
public class SpUtils {

    /**
     * A value saved here is seen only by reads that use the same file, so the two-argument boolean
     * getter never finds a value saved under a named file.
     */
    private static final String DEFAULT_FILE = "tutu";

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getFromLocal(Context context, String key, boolean defValue) {
        return getFromLocal(context, DEFAULT_FILE, key, defValue);
    }

    /**
     * If the key holds a value of another type in the same file, getBoolean throws
     * ClassCastException instead of returning defValue.
     */
    public static boolean getFromLocal(Context context, String file, String key, boolean defValue) {
        return sp(context, file).getBoolean(key, defValue);
    }

    public static String getFromLocal(Context context, String file, String key, String defValue) {
        return sp(context, file).getString(key, defValue);
    }

    public static int getFromLocal(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static boolean saveToLocal(Context context, String key, boolean value) {
        return saveToLocal(context, DEFAULT_FILE, key, value);
    }

    public static boolean saveToLocal(Context context, String file, String key, boolean value) {
        // commit returns false when the write fails, and the caller gets that result directly.
        return sp(context, file).edit().putBoolean(key, value).commit();
    }

    public static boolean saveToLocal(Context context, String file, String key, String value) {
        return sp(context, file).edit().putString(key, value).commit();
    }

    public static boolean saveToLocal(Context context, String file, String key, int value) {
        return sp(context, file).edit().putInt(key, value).commit();
    }
}
