package com.quarerix.mobile.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's working files.
 */
public class FileUtil {

    /** A folder for pictures made on the way (e.g. video covers); it exists. */
    public static String getSaveDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
