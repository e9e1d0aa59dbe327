/*
 * Tests the post composer: sending to the home feed, sending with a red packet, blocking a post
 * whose picture was not stored, and filling the post from the pickers. Before each test, a
 * three-byte picture file goes through the upload service that the composer starts, and a text is
 * entered. The composer starts that service but does not run it, so the test runs the service
 * itself and waits for the stored picture's URI. Only after that can either send path go ahead.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TopicNewActivityTest {

    private Store store;
    private TopicNewActivity composer;

    /** The composer as FilterAndStickerActivity opens it, its picture stored by RequestService. */
    @Before
    public void openComposer() throws Exception {
        // Each test gets its own backend store and logged-in account, and the red-packet test
        // reads its sent post from that store.
        store = Backend.start();
        Backend.login("13800000001", "alice123");
        File picture = File.createTempFile("post", ".jpg");
        // The bytes only need to exist; the upload stores them without looking at their contents.
        Files.write(picture.toPath(), new byte[] {9, 8, 7});
        UploadTopic post = new UploadTopic();
        post.setType(1);
        post.setPicFile(picture.getPath());
        composer = Robolectric.buildActivity(TopicNewActivity.class, new Intent().putExtra("uploadTopic", post)).setup().get();
        Intent upload = shadowOf(composer).getNextStartedService();
        // The composer asked for the service through an intent; that intent is passed to a real
        // RequestService here and one start command is run.
        Robolectric.buildService(RequestService.class, upload).create().startCommand(0, 1);
        // The OssPicUri appears once the upload has finished and written its result into the
        // composer's post.
        Backend.waitFor(() -> composer.uploadTopic.getOssPicUri() != null);
        ((EditText) composer.findViewById(R.id.topic_new_text)).setText("Sunny #sunset");
    }

    /** Without a red packet the post goes to the home feed, which sends it, with the sync picked. */
    @Test
    public void postGoesToTheHomeFeed() {
        // Turning on one sync option sets the post's sync field to that option's constant.
        composer.findViewById(R.id.topic_new_sync_weixin).performClick();
        composer.findViewById(R.id.topic_make_iv).performClick();
        // Without a red packet the composer does not send the post; it hands it to the main screen
        // with the upload action, where the home feed sends it.
        Intent home = shadowOf(composer).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Constant.UPLOAD_TOPIC_ACTION, home.getAction());
        UploadTopic post = (UploadTopic) home.getSerializableExtra("uploadTopic");
        assertEquals("Sunny #sunset", post.getTopicDesc());
        assertEquals(composer.uploadTopic.getOssPicUri(), post.getOssPicUri());
        assertEquals(TopicNewActivity.TOPIC_SYNC_SWITCH_WEIXIN, post.getSync());
    }

    /** With a red packet the post is sent here, then paid for. */
    @Test
    public void redPacketPostIsSentThenPaid() throws Exception {
        ((EditText) composer.findViewById(R.id.new_topic_red_packet_num_et)).setText("2");
        ((EditText) composer.findViewById(R.id.new_topic_red_packet_amount_et)).setText("1");
        composer.findViewById(R.id.topic_make_iv).performClick();
        // The post is stored on the server before the payment screen starts, so the test waits for
        // that screen.
        Backend.waitFor(() -> shadowOf(composer).peekNextStartedActivity() != null);

        Intent pay = shadowOf(composer).getNextStartedActivity();
        assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("100", pay.getStringExtra("amount"));
        assertEquals(2, pay.getIntExtra("totalnum", 0));
        // The payment intent carries the new post's id, and with it the stored post is looked up.
        JsonObject topic = store.find("topics", "topicid", pay.getStringExtra("topicid"));
        assertEquals("Sunny #sunset", Store.str(topic, "desc"));
        // The stored content is the site's address, then the picture path, then the OssPicUri.
        assertEquals("http://www.appsite.example/oss/tutupic/" + composer.uploadTopic.getOssPicUri(), Store.str(topic, "content"));
    }

    /** A post whose picture could not be stored (the network is gone) is not sent, with or without a red packet. */
    @Test
    public void aPostWhosePictureCannotBeStoredIsNotSent() throws Exception {
        // Builds a second post with the same picture for a second composer, started after the
        // server is stopped.
        UploadTopic post = new UploadTopic();
        post.setType(1);
        post.setPicFile(composer.uploadTopic.getPicFile());
        ReplacementServer.stop();
        // The array's first element goes true once an upload fails, and the test waits for that
        // before it clicks.
        boolean[] failed = RequestServiceTest.failures();
        TopicNewActivity offline = Robolectric.buildActivity(TopicNewActivity.class, new Intent().putExtra("uploadTopic", post)).setup().get();
        Robolectric.buildService(RequestService.class, shadowOf(offline).getNextStartedService()).create().startCommand(0, 1);
        Backend.waitFor(() -> failed[0]);
        offline.findViewById(R.id.topic_make_iv).performClick();
        // With no stored picture, the send neither shows the progress dialog nor starts any
        // screen.
        assertFalse(offline.makeVideoDialog.isShowing());
        assertEquals(null, shadowOf(offline).peekNextStartedActivity());

        ((EditText) offline.findViewById(R.id.new_topic_red_packet_num_et)).setText("2");
        ((EditText) offline.findViewById(R.id.new_topic_red_packet_amount_et)).setText("1");
        offline.findViewById(R.id.topic_make_iv).performClick();
        // With a red packet the progress dialog may show while the send is tried; the test waits
        // for it to close, and by then still no screen has started.
        Backend.waitFor(() -> !offline.makeVideoDialog.isShowing());
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
    }

    /** The pickers' answers go into the post: a #topic into its text, a place onto it. */
    @Test
    public void pickersFillThePost() {
        composer.findViewById(R.id.at_subject_bg).performClick();
        // Hands the subject picker's answer back under its request code, as if the picker had
        // closed with the name "night".
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivity(), TopicNewActivity.REQUEST_CODE_SUBJECT,
                new Intent().putExtra(HotSubjectActivity.KEY_NAME, "night"));
        composer.findViewById(R.id.topic_new_location).performClick();
        // The place picker returns a point id and a place name, and these two extras are what the
        // composer reads.
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivity(), TopicNewActivity.REQUEST_CODE_LOCATION,
                new Intent().putExtra("pointid", "poi-lake").putExtra("pointtext", "West Lake Park"));

        String text = ((EditText) composer.findViewById(R.id.topic_new_text)).getText().toString();
        // The topic goes into the text with a "#" in front and a space after it.
        assertTrue(text.contains("#night "));
        assertEquals("poi-lake", composer.uploadTopic.getPointId());
        assertEquals("West Lake Park", ((TextView) composer.findViewById(R.id.topic_new_location_text)).getText().toString());
    }
}
