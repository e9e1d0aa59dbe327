/*
 * Tests the local-video pipeline in two steps. First, a content provider registered under the
 * media store's authority supplies two videos. The list screen refuses the four-minute one with a
 * toast and sends the ten-second one to trimming, with its path, length and topic text. Second,
 * the trim screen is opened on a registered 10000 ms file. It fills its strip with frames, then a
 * cut is made off the main thread, and the resulting file becomes a video post with a cover.
 */
package com.quarerix.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.quarerix.mobile.AllVideoListActivity;
import com.quarerix.mobile.CropVideoActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TopicNewActivity;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.view.HorizontalListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    /** The device's media store: its videos. */
    public static class VideoStore extends ContentProvider {
        @Override
        public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
            // Values are placed by position, so the caller's projection must have four columns in
            // this order (path, name, size, duration); MatrixCursor throws
            // IllegalArgumentException if a row's length doesn't match.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "/sdcard/DCIM/beach.mp4", "beach.mp4", 2000000L, "10000" });
            // Its duration of 240000 ms (four minutes) is over the three-minute limit; beach's
            // 10000 ms is under it.
            cursor.addRow(new Object[] { "/sdcard/DCIM/party.mp4", "party.mp4", 30000000L, "240000" });
            return cursor;
        }

        /**
         * The other operations change nothing and return empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The recorder's local videos: one over three minutes is refused, a short one goes to trimming. */
    @Test
    public void pickedVideoGoesToTrimming() {
        // Registering under MediaStore.AUTHORITY makes the list screen's media store queries reach
        // this provider.
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllVideoListActivity.class).putExtra("mDefaultText", "Cats");
        AllVideoListActivity list = Robolectric.buildActivity(AllVideoListActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.iv_video_grid);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        list.findViewById(R.id.ok_tv).performClick();
        // No activity is started for the refused video; only the toast is shown.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.video_to_large), ShadowToast.getTextOfLatestToast());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        list.findViewById(R.id.ok_tv).performClick();
        Intent crop = shadowOf(list).getNextStartedActivity();
        assertEquals(CropVideoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/beach.mp4", crop.getStringExtra("videoPath"));
        // The duration stored as the string "10000" reaches the trim screen as a long.
        assertEquals(10000L, crop.getLongExtra("videoTime", 0));
        assertEquals("Cats", crop.getStringExtra("mDefaultText"));
    }

    /** Trimming: the time strip fills with frames, the cut becomes a video post with its cover. */
    @Test
    public void trimmedVideoBecomesAPost() throws Exception {
        File video = MediaFiles.video(new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.mp4"), 10000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropVideoActivity.class)
                .putExtra("videoPath", video.getAbsolutePath()).putExtra("videoTime", 10000L).putExtra("mDefaultText", "Cats");
        CropVideoActivity crop = Robolectric.buildActivity(CropVideoActivity.class, intent).setup().get();
        // 600 ms of simulated time lets the trim screen's delayed start run before frame
        // extraction is waited on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The flag is set from the extraction work, so it is polled rather than read once.
        Backend.waitFor(() -> ReflectionHelpers.<Boolean>getField(crop, "finishGetImg"));
        shadowOf(Looper.getMainLooper()).idle(); // the frames posted before the flag
        HorizontalListView strip = crop.findViewById(R.id.horizontalListView);
        assertEquals(4, strip.getAdapter().getCount());

        crop.findViewById(R.id.make_tv).performClick();
        Handler handler = ReflectionHelpers.getField(crop, "mhandler");
        // The cut runs off the main thread and posts CLIP_VIDEO_OK to the handler; this polls for
        // up to about 10 s of real time (500 tries of 20 ms). If the message never arrives, the
        // loop ends quietly and the checks below fail.
        for (int i = 0; i < 500 && !handler.hasMessages(CropVideoActivity.CLIP_VIDEO_OK); i++) {
            Thread.sleep(20);
        }
        // what the device's decoder tells of the cut file
        String cut = ReflectionHelpers.getField(crop, "outMediaFilePath");
        assertTrue(new File(cut).length() > 0);
        // The 10000 ms given here is the duration the post's video time is checked against below.
        MediaFiles.describe(cut, 10000);
        Backend.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);

        Intent post = shadowOf(crop).getNextStartedActivity();
        assertEquals(TopicNewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("Cats", post.getStringExtra("mDefaultText"));
        UploadTopic topic = (UploadTopic) post.getSerializableExtra("uploadTopic");
        assertEquals(cut, topic.getVideoFile());
        assertEquals(10000, topic.getVideoTime());
        // The cover is a non-empty file next to the cut video.
        assertTrue(new File(topic.getPicFile()).length() > 0);
    }
}
