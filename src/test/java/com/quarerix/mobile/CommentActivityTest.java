/*
 * Posts a photo through CommentActivity with the "theme" extra. The picture is placed in
 * MyApplication.themeFile, a comment is typed and send is clicked. The test expects an intent to
 * TabMainActivity with UPLOAD_TOPIC_ACTION, carrying an UploadTopic with the picture's path, the
 * trimmed comment and an x position of "0.5".
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.UploadTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /** A photo post (TakePhotoActivity's "theme" call): the picture goes to the home feed with its first comment. */
    @Test
    public void themePictureGoesHomeWithItsComment() throws Exception {
        File picture = File.createTempFile("theme", ".jpg");
        // Set before the activity is built, because the post is expected to carry this file's path
        // and the intent itself carries only the flag.
        MyApplication.getInstance().themeFile = picture;
        CommentActivity composer = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("theme", true)).setup().get();
        ((EditText) composer.findViewById(R.id.et_comment)).setText("  Sunny  ");
        composer.findViewById(R.id.tv_comment_send).performClick();

        Intent home = shadowOf(composer).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Constant.UPLOAD_TOPIC_ACTION, home.getAction());
        UploadTopic post = (UploadTopic) home.getSerializableExtra("uploadTopic");
        assertEquals(picture.getAbsolutePath(), post.getPicFile());
        // The text was typed with surrounding spaces, and the post is expected to hold it trimmed.
        assertEquals("Sunny", post.getCommentContent());
        assertEquals("0.5", post.getCommentLocationX());
    }
}
