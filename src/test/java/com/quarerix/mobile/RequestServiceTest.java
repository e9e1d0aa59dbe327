/*
 * Checks RequestService, started with an UploadTopic in the info extra, against the store: files
 * named in the post are stored, and the outcome is told by broadcast. The success test listens for
 * SEND_OK, reads picKey and videoKey from the intent, and compares the bytes stored under
 * /oss/tutupic/ and /oss/tutuvideo/ with what it wrote to temp files. The failure test listens for
 * SEND_FAIL through failures() and passes a picture path that does not exist. Both tests start the
 * backend and log in as the same account first.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.receiver.SendTopicBroadcastReceiver;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {

    /** A video post's cover and video are stored, then their keys are broadcast for the post. */
    @Test
    public void storesPictureAndVideoThenBroadcastsTheirKeys() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        File cover = File.createTempFile("cover", ".jpg");
        Files.write(cover.toPath(), new byte[] {1, 2, 3});
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[] {4, 5, 6, 7});
        // This is a two-slot array so the anonymous receiver can hand results to the test thread:
        // slot 0 gets picKey and slot 1 gets videoKey.
        final String[] keys = new String[2];
        // The receiver is registered before the service starts, so the broadcast cannot be missed.
        MyApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                keys[0] = intent.getStringExtra("picKey");
                keys[1] = intent.getStringExtra("videoKey");
            }
        }, new IntentFilter(SendTopicBroadcastReceiver.SEND_OK));

        UploadTopic post = new UploadTopic(5, cover.getPath(), video.getPath(), 3, "", "", "", "0");
        Robolectric.buildService(RequestService.class, new Intent().putExtra("info", post)).create().startCommand(0, 1);
        // The wait checks only keys[1]. Both keys arrive in the same broadcast and are set
        // together in onReceive.
        Backend.waitFor(() -> keys[1] != null);

        assertArrayEquals(new byte[] {1, 2, 3}, store.file("/oss/tutupic/" + keys[0]));
        assertArrayEquals(new byte[] {4, 5, 6, 7}, store.file("/oss/tutuvideo/" + keys[1]));
        // The picture key begins with the logged-in account's id, 1001, then a slash.
        assertTrue(keys[0].startsWith("1001/"));
    }

    /** A post whose picture is gone is told that its files could not be stored. */
    @Test
    public void aPictureThatIsGoneIsToldAsAFailure() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        boolean[] failed = failures();
        // The picture is gone.jpg in the working directory, which the test never creates, and no
        // video path is given.
        UploadTopic post = new UploadTopic(1, new File("gone.jpg").getAbsolutePath(), null, 0, "", "", "", "0");
        Robolectric.buildService(RequestService.class, new Intent().putExtra("info", post)).create().startCommand(0, 1);
        Backend.waitFor(() -> failed[0]);
    }

    /** Set once the service tells that a post's files could not be stored. */
    static boolean[] failures() {
        // This one-slot flag lets the receiver report the failure to the test that is waiting on
        // it.
        final boolean[] failed = new boolean[1];
        MyApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failed[0] = true;
            }
        }, new IntentFilter(SendTopicBroadcastReceiver.SEND_FAIL));
        return failed;
    }
}
