/*
 * Opens the plain video player on a local 5000 ms file. Its metadata and player info are
 * registered at that path, and the simulated clock is advanced so playback can start. The test
 * checks through reflection that the player view's MediaPlayer is started on exactly that path,
 * then checks that a tap on the root finishes the activity.
 */
package com.quarerix.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;

import com.quarerix.mobile.JustPlayVideo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.view.VideoPlayTextureView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JustPlayVideoTest {

    /** TopicNewActivity's preview of the video being posted: it plays, a tap closes it. */
    @Test
    public void playsTheLocalVideoAndClosesOnTap() throws Exception {
        // Registering the file gives ShadowMediaPlayer its 5000 ms duration; without that,
        // preparing the player would fail.
        File video = MediaFiles.video(new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4"), 5000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JustPlayVideo.class);
        intent.putExtra("video_url", video.getAbsolutePath());
        JustPlayVideo activity = Robolectric.buildActivity(JustPlayVideo.class, intent).setup().get();
        // Advancing 800 ms of simulated time lets the player's prepare callback and any delayed
        // start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        ViewGroup videoRl = activity.findViewById(R.id.video_rl);
        // The texture view is expected as the first child of the video container.
        VideoPlayTextureView view = (VideoPlayTextureView) videoRl.getChildAt(0);
        MediaPlayer player = ReflectionHelpers.getField(view, "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The source must be the local file itself, compared in Robolectric's DataSource form.
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), shadowOf(player).getDataSource());

        activity.findViewById(R.id.video_root).performClick();
        assertTrue(activity.isFinishing());
    }
}
