/*
 * Opens CommentEmotionActivity and taps the third cell of its word-sticker grid. The test checks
 * that the activity finishes with RESULT_OK and returns the tapped drawable's id under "emotionID"
 * and a non-null bitmap under "reslutImage".
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentEmotionActivityTest {

    /** The sticker picker of FilterAndStickerActivity: a tapped word sticker comes back as a bitmap. */
    @Test
    public void pickedStickerReturnsItsBitmap() {
        CommentEmotionActivity picker = Robolectric.buildActivity(CommentEmotionActivity.class, new Intent()).setup().get();
        GridView words = picker.findViewById(R.id.gv_comment_word);
        // Position 2 is the third cell, expected to be emotion_word_203. A null view and id 2 are
        // enough because performItemClick only passes them on to the listener.
        words.performItemClick(null, 2, 2);

        // FilterAndStickerActivity takes the sticker on RESULT_CODE, which is RESULT_OK
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The default of 0 is no drawable id, so a missing extra fails this comparison.
        assertEquals(R.drawable.emotion_word_203, result.getIntExtra("emotionID", 0));
        Bitmap sticker = result.getParcelableExtra("reslutImage");
        assertNotNull(sticker);
    }
}
