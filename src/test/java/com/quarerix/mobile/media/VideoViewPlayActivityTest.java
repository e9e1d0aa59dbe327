/*
 * Tests the post video player against the test backend. The first test serves a generated 5000 ms
 * video from the store. It opens the player through the app's own start method and waits for the
 * VideoView to show, then checks that the cached file matches the served bytes byte for byte, that
 * the view plays that file and that progress reached 100. The second test points at a path the
 * store doesn't hold. It finds the downloader's thread through reflection, waits for it to end,
 * and checks that no file exists at the cache name.
 */
package com.quarerix.mobile.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.VideoViewPlayActivity;
import com.quarerix.mobile.download.video.VideoDownloader;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.VideoUtils;
import com.quarerix.mobile.view.LowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoViewPlayActivityTest {

    /** A post's video: its picture shows, the video downloads with progress into the cache and plays. */
    @Test
    public void postVideoIsDownloadedAndPlayed() throws Exception {
        Store store = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The bytes served are those of a file MediaFiles made and registered, so the shadows can
        // describe the video.
        byte[] video = Files.readAllBytes(MediaFiles.video(new File(app.getFilesDir(), "sea.mp4"), 5000).toPath());
        store.putFile("/topic/video/sea.mp4", video);
        TopicInfo topic = topic("/topic/video/sea.mp4");
        VideoViewPlayActivity player = open(topic);
        LowVideoView view = player.findViewById(R.id.video_view_low);
        VideoView videoView = (VideoView) view.getChildAt(0);
        // The VideoView becomes visible only after the download completes, so this wait also
        // covers the download.
        Backend.waitFor(() -> videoView.getVisibility() == View.VISIBLE);

        // The cache name is derived from the video URL, so both tests check the same place the
        // player writes to.
        String cached = VideoUtils.getVideoAbsoluteFileNameByUrl(app, topic.getVideourl());
        assertArrayEquals(video, Files.readAllBytes(new File(cached).toPath()));
        assertEquals(cached, shadowOf(videoView).getVideoPath());
        // The progress bar is taken as child 3 of the player view, which depends on its layout.
        assertEquals(100, ((ProgressBar) view.getChildAt(3)).getProgress());
    }

    /** A video the server doesn't hold: nothing is kept in the cache as the video. */
    @Test
    public void missingVideoIsNotCached() throws Exception {
        Backend.start();
        TopicInfo topic = topic("/topic/video/gone.mp4");
        VideoViewPlayActivity player = open(topic);
        Field field = VideoDownloader.class.getDeclaredField("mThread");
        field.setAccessible(true);
        Thread[] download = new Thread[1];
        // The downloader's thread field is set asynchronously, so it is polled until it is
        // non-null; an access failure is rethrown as AssertionError to fail the test.
        Backend.waitFor(() -> {
            try {
                download[0] = (Thread) field.get(player.getDownloader());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return download[0] != null;
        });
        // Joining for up to 30 s lets the failed download finish before the file check; if it is
        // still running after that, the check runs anyway.
        download[0].join(30000);

        assertFalse(new File(VideoUtils.getVideoAbsoluteFileNameByUrl(player, topic.getVideourl())).exists());
    }

    /**
     * Builds a post with a fixed id, type 5, a picture URL and a video URL on the store's file
     * host, at 640x640.
     */
    private static TopicInfo topic(String videoPath) {
        TopicInfo topic = new TopicInfo();
        topic.setTopicid("3001");
        topic.setType(5);
        topic.setContent(Store.FILE_HOST + "/topic/pic/3001.png");
        topic.setVideourl(Store.FILE_HOST + videoPath);
        topic.setWidth("640");
        topic.setHeight("640");
        return topic;
    }

    /** The player as a post opens it. */
    private static VideoViewPlayActivity open(TopicInfo topic) {
        // A plain activity calls the app's start method, and the player is built from the intent
        // it sent, so the extras come from the app's own code.
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        VideoViewPlayActivity.startVideoViewPlayActivity(post, topic);
        Intent intent = shadowOf(post).getNextStartedActivity();
        return Robolectric.buildActivity(VideoViewPlayActivity.class, intent).setup().get();
    }
}
