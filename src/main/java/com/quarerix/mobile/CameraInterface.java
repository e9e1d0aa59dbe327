/*
 * A singleton that takes a picture and turns it into a square photo. The capture callback decodes
 * the JPEG and rotates it by the selected camera's orientation. It cuts out the area under the
 * crop border, scaled to the picture's size, and re-encodes it as JPEG at quality 90. It saves the
 * file and passes the bitmap and path to TakePhotoActivity.receiveBitMap. The context must be a
 * TakePhotoActivity, since it is cast without a check.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;

import com.quarerix.mobile.utils.BitmapUtils;
import com.quarerix.mobile.utils.StorageUtils;
import com.quarerix.mobile.view.CameraCropBorderView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.FileUtils;

/**
 * The shutter of the square camera: the photo is turned upright, cut to the finder's square,
 * saved under DCIM/Camera and handed to TakePhotoActivity.receiveBitMap.
 */
public class CameraInterface {

    private static CameraInterface instance;

    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    public void doTakePicture(Camera camera, final CameraCropBorderView cropBorderView, final Context context) {
        if (camera == null) {
            return;
        }
        final TakePhotoActivity activity = (TakePhotoActivity) context;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // the preview stops with the shot; it runs again for the next one
                camera.startPreview();
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (picture == null) {
                    DebugUtils.error("camera gave no picture");
                    return;
                }
                // 90 is used when the activity has no camera id (below 0); otherwise the selected
                // camera's own orientation is used.
                int rotation = 90;
                if (activity.defaultCameraId >= 0) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(activity.defaultCameraId, info);
                    rotation = info.orientation;
                }
                picture = BitmapUtils.getRotateBitmap(picture, rotation);
                Bitmap square = crop(picture, cropBorderView);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                byte[] jpeg = out.toByteArray();
                String dir = FileUtils.getSavePath(context, jpeg.length * 10) + "/DCIM/Camera";
                File file = FileUtils.getFile(context, jpeg, dir, StorageUtils.getPhotoFileName());
                // If saving fails, the activity is never called and the shot is dropped.
                if (file != null) {
                    activity.receiveBitMap(square, file.getAbsolutePath());
                }
            }
        });
    }

    /** The part of the picture under the finder's square (the preview fills the finder). */
    private Bitmap crop(Bitmap picture, CameraCropBorderView border) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        Rect rect = border.getCropRect();
        // A border not yet laid out has zero size, so the top-left square of side min(w, h) is
        // taken instead.
        if (border.getWidth() == 0 || border.getHeight() == 0) {
            int side = Math.min(w, h);
            rect = new Rect(0, 0, side, side);
        } else {
            // The ratio of picture to border size. With a 1080-pixel-wide picture and a 540-wide
            // border, sx is 2, so a crop left of 20 becomes 40.
            float sx = (float) w / border.getWidth();
            float sy = (float) h / border.getHeight();
            // Right and bottom are clamped to the picture so that createBitmap does not reach past
            // its edge.
            rect = new Rect(Math.round(rect.left * sx), Math.round(rect.top * sy),
                    Math.min(w, Math.round(rect.right * sx)), Math.min(h, Math.round(rect.bottom * sy)));
        }
        return Bitmap.createBitmap(picture, rect.left, rect.top, rect.width(), rect.height());
    }
}
