/*
 * Starts the system camera or gallery for a result and turns what comes back into a small JPEG
 * file. A camera result needs the file that startCapture returned, which the caller keeps and
 * passes back into getResult; a gallery result carries its Uri in the Intent. getResult decodes
 * twice: first only the bounds, to pick a power-of-two sample size, then the pixels. It then cuts
 * the centre square when asked, scales the longer side down to MAX_SIDE and writes a new file.
 */
package com.quarerix.mobile.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quarerix.mobile.utils.FileUtil;
import com.quarerix.mobile.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.FileUtils;

/**
 * The system camera and gallery of the upload bases, and the picture they hand on: at most
 * MAX_SIDE pixels a side, cut to the middle square when asked.
 */
public class PhotoPicker {

    /**
     * These request codes tell getResult whether a result came from the camera or the gallery; any
     * other code gives null.
     */
    static final int CAMERA_WITH_DATA = 3023;
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int MAX_SIDE = 640;

    /** The camera writes its photo to a new file under DCIM/Camera, which is returned. */
    static File startCapture(Activity activity) {
        File dir = new File(FileUtils.getSavePath(activity, 1024 * 1024) + "/DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, StorageUtils.getPhotoFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, CAMERA_WITH_DATA);
        return file;
    }

    public static void startPick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * The picture of a camera (photoFile) or gallery result made small (and square when crop), in
     * a new file; null for other results.
     */
    public static File getResult(Context context, int requestCode, Intent data, File photoFile, boolean crop) {
        Uri source;
        if (requestCode == CAMERA_WITH_DATA) {
            source = Uri.fromFile(photoFile);
        } else if (requestCode == PHOTO_PICKED_WITH_DATA && data != null) {
            source = data.getData();
        } else {
            return null;
        }
        try {
            ContentResolver cr = context.getContentResolver();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(cr, source, opts);
            // With crop, only the shorter side survives the square cut, so it alone decides the
            // sample size; otherwise the longer side does.
            int side = crop ? Math.min(opts.outWidth, opts.outHeight) : Math.max(opts.outWidth, opts.outHeight);
            opts.inSampleSize = 1;
            // Doubles the sample size while the side, halved once more, would still reach
            // MAX_SIDE, so the decoded side never drops below it. Example: side 3000 gives 2
            // (1500), then 4 (750); 8 would give 375, so it stops at 4.
            while (side / (opts.inSampleSize * 2) >= MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = decode(cr, source, opts);
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (crop) {
                int s = Math.min(w, h);
                // Cuts the middle square: a 750x1000 decode gives s=750 and a top offset of
                // (1000-750)/2=125.
                bitmap = Bitmap.createBitmap(bitmap, (w - s) / 2, (h - s) / 2, s, s);
                w = h = s;
            }
            // Scales the longer side to exactly MAX_SIDE and keeps the aspect; e.g. 750 becomes
            // 640 at a scale of about 0.853.
            if (Math.max(w, h) > MAX_SIDE) {
                float scale = (float) MAX_SIDE / Math.max(w, h);
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
            }
            File file = new File(FileUtil.getSaveDir(context), "crop_" + StorageUtils.getPhotoFileName());
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The stream is closed even if compress throws; an IOException from opening or
                // closing makes getResult return null.
                out.close();
            }
            return file;
        } catch (IOException e) {
            DebugUtils.exception(e);
            return null;
        }
    }

    /**
     * Each pass opens a fresh stream, because the first decode has already consumed the previous
     * one.
     */
    private static Bitmap decode(ContentResolver cr, Uri source, BitmapFactory.Options opts) throws IOException {
        InputStream in = cr.openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }
}
