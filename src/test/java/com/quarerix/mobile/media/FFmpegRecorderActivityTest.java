/*
 * Exercises the recorder screen with the camera, MediaRecorder and main looper clock all under
 * Robolectric. The record helper registers cameras, opens the recorder with a topic text and taps
 * record. It checks that the MediaRecorder is recording from mic and camera, advances the clock by
 * the requested length and taps stop. A 4000 ms take leads to a video post carrying the recorded
 * path, its length and a decodable cover. A 1000 ms take resets the screen to recording.
 */
package com.quarerix.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import com.quarerix.mobile.FFmpegRecorderActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TopicNewActivity;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.testing.Backend;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FFmpegRecorderActivityTest {

    /**
     * Records for ms milliseconds of simulated time, then stops; the returned activity is already
     * past the stop tap.
     */
    private static FFmpegRecorderActivity record(long ms) {
        // Cameras must be registered before the activity is built, since setup opens the camera.
        TakePhotoActivityTest.cameras();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FFmpegRecorderActivity.class).putExtra("mDefaultText", "Cats");
        FFmpegRecorderActivity recorder = Robolectric.buildActivity(FFmpegRecorderActivity.class, intent).setup().get();
        recorder.findViewById(R.id.recoder_menu_iv).performClick();
        // The recorder is read from the activity's private field, so renaming that field breaks
        // the helper.
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "mMediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.CAMERA, shadow.getVideoSource());
        // Moves the main looper's simulated clock forward by ms, running every timed task due in
        // that span, so the take's length equals ms without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        recorder.findViewById(R.id.stop_recoder_menu_iv).performClick();
        return recorder;
    }

    /** From a #topic's publish menu: a recorded video becomes a video post on that topic, with its cover. */
    @Test
    public void recordedVideoBecomesAPost() throws Exception {
        FFmpegRecorderActivity recorder = record(4000);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.ok_video_iv).getVisibility());
        // the camera's encoder wrote the video where it was asked to
        String path = ReflectionHelpers.getField(recorder, "mVideoPath");
        // Writing bytes and registering 4000 ms of metadata at the recorder's own path lets later
        // duration and frame reads of that file succeed.
        MediaFiles.video(new File(path), 4000);

        recorder.findViewById(R.id.ok_video_iv).performClick();
        // The post is started asynchronously, so the test polls with peek (which doesn't consume)
        // and then takes it with getNextStartedActivity.
        Backend.waitFor(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent post = shadowOf(recorder).getNextStartedActivity();
        assertEquals(TopicNewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("Cats", post.getStringExtra("mDefaultText"));
        UploadTopic topic = (UploadTopic) post.getSerializableExtra("uploadTopic");
        assertEquals(5, topic.getType());
        assertEquals(path, topic.getVideoFile());
        assertEquals(4000, topic.getVideoTime());
        // The cover file must decode as a bitmap, not merely exist.
        assertNotNull(BitmapFactory.decodeFile(topic.getPicFile()));
        // Advancing the clock another 100 ms runs any delayed tasks before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(recorder.isFinishing());
    }

    /** A video shorter than three seconds is dropped. */
    @Test
    public void tooShortVideoIsDropped() {
        FFmpegRecorderActivity recorder = record(1000);
        // 1000 ms is under the three-second minimum, so the confirm button stays hidden and the
        // record button is shown again.
        assertEquals(View.GONE, recorder.findViewById(R.id.ok_video_iv).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.recoder_menu_iv).getVisibility());
    }
}
