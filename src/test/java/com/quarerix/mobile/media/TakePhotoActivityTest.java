/*
 * Tests the square camera screen. The cameras helper declares camera features and two cameras, and
 * is shared with the recorder test. After setup, the test checks that the back camera opened, that
 * flash toggles its label, and that the switch opens the front camera. It then answers the album
 * request with JPEG bytes under "bitmap", the same form the album chooser returns, and checks that
 * the composer starts in theme mode with a file of exactly those bytes.
 */
package com.quarerix.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.TextView;

import com.quarerix.mobile.ChooImg2VideoActivity;
import com.quarerix.mobile.CommentActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TakePhotoActivity;
import com.quarerix.mobile.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    /** A device with a back camera with flash and a front camera. */
    static void cameras() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The square camera: preview, flash, front camera; an album picture confirmed goes to the composer. */
    @Test
    public void albumPictureGoesToTheComposer() throws Exception {
        cameras();
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        // On start, the screen opens the back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        TextView flash = camera.findViewById(R.id.take_photo_switch_flush_iv);
        flash.performClick();
        // After one tap, the flash control shows the close-flash text.
        assertEquals(camera.getString(R.string.camera_close_tip), flash.getText().toString());
        camera.findViewById(R.id.take_photo_switch_carmera_iv).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        camera.findViewById(R.id.choose_pic_iv).performClick();
        ShadowActivity shadow = shadowOf(camera);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ChooImg2VideoActivity.class.getName(), album.getComponent().getClassName());
        // The picture is decoded and compressed again so the test knows the exact byte count it
        // sends.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        BitmapFactory.decodeFile(MediaFiles.picture(new File(camera.getFilesDir(), "p.jpg"), 64, 64).getPath())
                .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("bitmap", jpeg.toByteArray()));

        Intent composer = shadow.getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), composer.getComponent().getClassName());
        assertTrue(composer.getBooleanExtra("theme", false));
        // The theme file on the application singleton holds exactly as many bytes as were sent.
        assertEquals(jpeg.size(), MyApplication.getInstance().themeFile.length());
    }
}
