/*
 * Covers the three album-pick flows. In each, an activity requests a gallery pick, and the shared
 * pick helper answers it with a generated picture. Each test then checks where the picture ends
 * up: as scaled JPEG bytes returned to the red packet screen, as a file handed to the editor along
 * with the topic text, or as a square file passed to an upload callback.
 */
package com.quarerix.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quarerix.mobile.AngPaoActivity;
import com.quarerix.mobile.ChooImg2VideoActivity;
import com.quarerix.mobile.FilterAndStickerActivity;
import com.quarerix.mobile.base.BaseUploadFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {

    /**
     * Pictures are written under the application's files directory, which Robolectric provides per
     * test.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    /** The gallery's answer to the pick that the activity asked for. */
    private static void pick(Activity activity, File picture) {
        // The next started-for-result intent is consumed here, so each call must follow exactly
        // one pick request from the activity.
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The result carries a file URI to the generated picture, in place of the content URI a
        // real gallery would return.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The red packet screen waits for the picture: it comes back as JPEG bytes under "bitmap". */
    @Test
    public void pickedPictureComesBackAsBytes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooImg2VideoActivity.class)
                .putExtra("is_take_photo", true).putExtra("isAngpao", true);
        ChooImg2VideoActivity chooser = Robolectric.buildActivity(ChooImg2VideoActivity.class, intent).setup().get();
        // The calling activity is set after setup and before the pick result arrives, so the
        // chooser sees the red packet screen as its caller when it handles the picture.
        shadowOf(chooser).setCallingActivity(new ComponentName(chooser, AngPaoActivity.class));
        pick(chooser, MediaFiles.picture(new File(dir, "album/big.jpg"), 1600, 1200));

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        byte[] bytes = shadowOf(chooser).getResultIntent().getByteArrayExtra("bitmap");
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // 1600x1200 scaled by 0.4 gives 640x480, which keeps the 4:3 ratio.
        assertEquals(640, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
        // After setting its result, the chooser finishes rather than staying open.
        assertTrue(chooser.isFinishing());
    }

    /** From a #topic's publish menu: the picture is edited for a post on that topic. */
    @Test
    public void pickedPictureGoesToTheEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooImg2VideoActivity.class)
                .putExtra("is_take_photo", true).putExtra("mDefaultText", "Cats");
        ChooImg2VideoActivity chooser = Robolectric.buildActivity(ChooImg2VideoActivity.class, intent).setup().get();
        pick(chooser, MediaFiles.picture(new File(dir, "album/cat.jpg"), 300, 200));

        // Without the isAngpao flag, the same pick starts the editor instead of returning a
        // result.
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(FilterAndStickerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Cats", editor.getStringExtra("mDefaultText"));
        // The editor gets a path to a non-empty file written from the picked picture.
        assertTrue(new File(editor.getStringExtra("imageUrl")).length() > 0);
    }

    /** The publish menu's album entry of the fragment screens: the square picture goes to the upload call. */
    @Test
    public void galleryPictureIsHandedSquareToTheUploadCall() throws Exception {
        BaseUploadFragmentActivity activity = Robolectric.buildActivity(BaseUploadFragmentActivity.class).setup().get();
        final List<File> handed = new ArrayList<File>();
        // The callback that receives the final file is registered before the pick starts.
        activity.modifyPicture(handed::add, true);
        activity.getPicFromContent();
        pick(activity, MediaFiles.picture(new File(dir, "album/wide.jpg"), 900, 600));

        Bitmap square = BitmapFactory.decodeFile(handed.get(0).getPath());
        // A 900x600 picture comes back 600x600; the square's side equals the shorter edge.
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());
    }
}
