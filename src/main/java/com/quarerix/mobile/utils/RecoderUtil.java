package com.quarerix.mobile.utils;

import android.content.Context;

import com.quarerix.mobile.constant.Constant;

import java.io.File;

/**
 * Where the videos the app makes (recorded or cut) are written.
 */
public class RecoderUtil {

    /** A new file in the app's own folder. */
    public static String createFinalPath(Context context) {
        return new File(FileUtil.getSaveDir(context), System.currentTimeMillis() + Constant.VIDEO_EXTENSION).getAbsolutePath();
    }
}
