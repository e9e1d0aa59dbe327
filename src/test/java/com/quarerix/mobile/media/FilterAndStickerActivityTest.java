/*
 * Runs the picture editor on a generated 320x320 blue JPEG. The test waits for the picture to load
 * and opens the sticker picker. It builds the picker from the exact intent the editor sent, picks
 * the first sticker and relays the picker's result back to the editor. It then checks that an
 * editable sticker view was added, taps next, and verifies that the composed post's saved picture
 * differs at its centre from its corner, showing the sticker was drawn in.
 */
package com.quarerix.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.quarerix.mobile.CommentEmotionActivity;
import com.quarerix.mobile.FilterAndStickerActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TopicNewActivity;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.view.StickerView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the final pixel comparison depends
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterAndStickerActivityTest {

    /** ThemeActivity's camera picture: a sticker from the picker is merged into it and the post is composed. */
    @Test
    public void stickerIsMergedIntoThePostPicture() throws Exception {
        File picture = MediaFiles.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme.jpg"), 320, 320);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterAndStickerActivity.class)
                .putExtra("imageUrl", picture.getAbsolutePath()).putExtra("mDefaultText", "Cats");
        FilterAndStickerActivity editor = Robolectric.buildActivity(FilterAndStickerActivity.class, intent).setup().get();
        ImageView image = editor.findViewById(R.id.gpuimage);
        // The picture is loaded asynchronously; the editor is only usable once the image view has
        // a drawable.
        Backend.waitFor(() -> image.getDrawable() != null);

        editor.findViewById(R.id.sticker_tv).performClick();
        ShadowActivity shadow = shadowOf(editor);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CommentEmotionActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the editor's own intent, so it sees the same extras it would on
        // a device.
        CommentEmotionActivity picker = Robolectric.buildActivity(CommentEmotionActivity.class, pick).setup().get();
        ((GridView) picker.findViewById(R.id.gv_comment_pic)).performItemClick(null, 0, 0);
        // Robolectric doesn't route results between activities on its own, so the picker's result
        // code and intent are relayed to the editor by hand.
        shadow.receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling the looper runs any work the editor posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();

        // The sticker is taken as child 1 of the picture frame's parent, so this depends on the
        // editor's view hierarchy.
        StickerView sticker = (StickerView) ((ViewGroup) editor.findViewById(R.id.gpu_fl).getParent()).getChildAt(1);
        assertTrue(sticker.isEditable());
        editor.findViewById(R.id.next_tv).performClick();

        Intent post = shadow.getNextStartedActivity();
        assertEquals(TopicNewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("Cats", post.getStringExtra("mDefaultText"));
        UploadTopic topic = (UploadTopic) post.getSerializableExtra("uploadTopic");
        assertEquals(1, topic.getType());
        Bitmap saved;
        // Try-with-resources closes the stream once the file is decoded.
        try (FileInputStream in = new FileInputStream(topic.getPicFile())) {
            saved = BitmapFactory.decodeStream(in);
        }
        // the sticker sits in the middle of the blue picture
        assertTrue(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2) != saved.getPixel(2, 2));
    }
}
