package com.quarerix.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.ConstantURL;

import java.io.ByteArrayOutputStream;
import java.io.File;

import shouji.gexing.framework.utils.FileUtils;

/**
 * Where the app's pictures are on the server (avatars, level icons, gift pictures, uploads), and
 * putting a sticker layer on a picture.
 */
public class ImageUtils {

    /** The avatar of a user in the list size. */
    public static String getAvatarUrl(String uid, String avatartime) {
        return getAvatarUrl(uid, avatartime, Constant.HEAD_SMALL_SIZE);
    }

    /**
     * The avatar of a user; size is one of Constant.HEAD_*_SIZE ("/80" ...) or "" for the
     * original. avatartime changes with each new avatar, so a cached old one is not shown.
     */
    public static String getAvatarUrl(String uid, String avatartime, String size) {
        return ConstantURL.AVATAR_DOMAIN + uid + size + "?t=" + avatartime;
    }

    public static String getLevelUrl(String level) {
        return ConstantURL.LEVEL_DOMAIN + level + ".png";
    }

    public static String getPresentPicUrl(String picname) {
        return ConstantURL.PRESENT_PIC_DOMAIN + picname + ".png";
    }

    /** A new object key for an upload of the user, e.g. "1001/1700000000000.jpg". */
    public static String getOssFileName(String uid, String fileType) {
        return uid + "/" + System.currentTimeMillis() + "." + fileType;
    }

    /** The picture with the mark (a layer of the same proportions) drawn over it. */
    public static Bitmap watermarkBitmap(Context context, Bitmap src, Bitmap mark) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(mark, null, new Rect(0, 0, w, h), null);
        return result;
    }

    /** As watermarkBitmap, saved as a JPEG under DCIM/Camera; the file's path, or null. */
    public static String watermarkBitmapWidthPath(Context context, Bitmap src, Bitmap mark) {
        Bitmap result = watermarkBitmap(context, src, mark);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] data = out.toByteArray();
        String dir = FileUtils.getSavePath(context, data.length) + "/DCIM/Camera";
        File file = FileUtils.getFile(context, data, dir, StorageUtils.getPhotoFileName());
        return file == null ? null : file.getAbsolutePath();
    }
}
