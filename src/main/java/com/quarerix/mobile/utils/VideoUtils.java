package com.quarerix.mobile.utils;

import android.content.Context;

import java.io.File;

/**
 * The cache of topic videos: a video is kept under the last part of its URL.
 */
public class VideoUtils {

    private static File getVideoDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File videoDir = new File(dir, "video");
        videoDir.mkdirs();
        return videoDir;
    }

    public static String getVideoFilePathByName(Context context, String name) {
        return new File(getVideoDir(context), name).getAbsolutePath();
    }

    public static String getVideoAbsoluteFileNameByUrl(Context context, String url) {
        return getVideoFilePathByName(context, StorageUtils.getFileName(url));
    }

    /** Puts a just uploaded video in the cache under its new URL, so it is not fetched again. */
    public static void renameAndMoveFile(Context context, File file, String videoUrl) {
        file.renameTo(new File(getVideoAbsoluteFileNameByUrl(context, videoUrl)));
    }
}
