/*
 * Tests the private chat screen, logged in as 13800000001 with no stored conversations. Each test
 * opens the chat for an ImPeer through chat(), which stores the controller so tearDown can destroy
 * it. rows() unwraps the adapter behind the pull-to-refresh list. type() fills the input and
 * presses send. The tests cover text both ways and a refused stranger. They also cover paging
 * older messages by pulling, resending a failed message, and a post card and report menu. The last
 * test sends a camera picture and a voice recording. A nested provider answers the media scan that
 * the camera path needs.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.adapter.TIMChatAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.RichContentEntity;
import com.quarerix.mobile.model.RichContentMessage;
import com.quarerix.mobile.model.TextMessage;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.testing.DeviceProvider;
import com.quarerix.mobile.testing.ImPeer;
import com.tencent.TIMCustomElem;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TIMChatActivityTest {
    /**
     * The backend's data from setUp, which tests change directly, for example a user's settings.
     */
    private Store store;
    /**
     * Set by chat() and destroyed in tearDown; stays null in a test that opens no chat.
     */
    private ActivityController<TIMChatActivity> opened;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        Backend.login("13800000001", "alice123");
        ImPeer.forgetAllConversations();
    }

    /** A chat left open would go on taking the user's messages (and reading them) in later tests. */
    @After
    public void tearDown() {
        if (opened != null) {
            opened.destroy();
        }
    }

    /** The chat as the stranger list opens it for a message received: the peer and its card. */
    private TIMChatActivity chat(ImPeer peer) throws Exception {
        // The "to" extra is the peer's member card, carrying the peer's uid as its third field.
        Intent intent = new Intent().putExtra("peer", peer.uid).putExtra("to", new MemberInfo("1", "Peer", peer.uid, "0", "0", "0"));
        opened = Robolectric.buildActivity(TIMChatActivity.class, intent).setup();
        TIMChatActivity chat = opened.get();
        // The private targetname field is filled once the screen has loaded the peer, and the
        // tests only type after that.
        Backend.waitFor(() -> ReflectionHelpers.getField(chat, "targetname") != null);
        return chat;
    }

    private static TIMChatAdapter rows(TIMChatActivity chat) {
        // The pull-to-refresh view wraps a ListView whose adapter is a HeaderViewListAdapter.
        // Unwrapping it gives positions with no header offset.
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.private_chat_listview)).getRefreshableView();
        return (TIMChatAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void type(TIMChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText(text);
        chat.findViewById(R.id.btn_send_chat).performClick();
    }

    @Test
    public void textReachesThePeerAndTheReplyShowsInTheChat() throws Exception {
        ImPeer bob = new ImPeer("1002");
        TIMChatActivity chat = chat(bob);
        type(chat, "Hi Bob");
        Backend.waitFor(() -> !bob.received.isEmpty());
        TIMMessage got = bob.received.get(0);
        assertEquals("Hi Bob", ((TIMTextElem) got.getElement(0)).getText());
        // Besides the text, a second custom element carries JSON with the sender's uid.
        assertTrue(new String(((TIMCustomElem) got.getElement(1)).getData()).contains("\"uid\":\"1001\""));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_content)).getText().toString());

        bob.send("Hi Alice");
        // Two rows: the message sent and the reply.
        Backend.waitFor(() -> rows(chat).getCount() == 2);
        assertEquals("Hi Alice", ((TextMessage) rows(chat).getItem(1)).getText());
    }

    @Test
    public void aStrangerWhoTakesNoMessagesFromStrangersCannotBeWritten() throws Exception {
        // Setting "receivestrange" to "0" makes 1003 refuse strangers. The send must fail with a
        // toast, send nothing and add no row.
        store.user("1003").addProperty("receivestrange", "0");
        ImPeer carol = new ImPeer("1003");
        TIMChatActivity chat = chat(carol);
        type(chat, "Hello Carol");
        assertEquals("This user only receives messages from people they follow", ShadowToast.getTextOfLatestToast());
        assertTrue(carol.received.isEmpty());
        assertEquals(0, rows(chat).getCount());
    }

    @Test
    public void olderMessagesComeTwentyAtATimeWhenPulled() throws Exception {
        ImPeer dave = new ImPeer("1004");
        // Sends messages 0 to 24; idling the looper delivers them before the chat opens.
        for (int i = 0; i < 25; i++) {
            dave.send("message " + i);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TIMChatActivity chat = chat(dave);
        Backend.waitFor(() -> rows(chat).getCount() == 20);
        // The first page holds the newest 20, messages 5 to 24, with the oldest at the top.
        assertEquals("message 5", ((TextMessage) rows(chat).getItem(0)).getText());
        PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.private_chat_listview);
        // Scrolls far up to the top, where a downward drag starts the pull to load older messages.
        list.getRefreshableView().scrollListBy(-100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(list, 50, 400);
        Backend.waitFor(() -> rows(chat).getCount() == 25);
        // The last 5, messages 0 to 4, are added above, so message 0 is now first.
        assertEquals("message 0", ((TextMessage) rows(chat).getItem(0)).getText());
        // nothing older: the list stays as it is
        drag(list, 50, 400);
        // Gives a late load time to arrive before the count is checked again.
        Thread.sleep(400);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(25, rows(chat).getCount());
    }

    @Test
    public void aMessageThatFailedIsSentAgainFromItsErrorMark() throws Exception {
        ImPeer bob = new ImPeer("1002");
        TIMChatActivity chat = chat(bob);
        // Logging out of the IM manager makes the next send fail and show the error mark on its
        // row.
        TIMManager.getInstance().logout();
        type(chat, "lost at first");
        // Index of the failed message's row, kept so the same row is checked after logging in
        // again.
        int last = rows(chat).getCount() - 1;
        Backend.waitFor(() -> rows(chat).getView(last, null, null).findViewById(R.id.iv_send_error).getVisibility() == View.VISIBLE);
        assertTrue(bob.received.isEmpty());

        // Asks for a new sign so the IM login is redone, then waits until the manager's identifier
        // is 1001 again.
        MyApplication.getInstance().getLiveSignRequest(true);
        Backend.waitFor(() -> "1001".equals(ReflectionHelpers.getField(TIMManager.getInstance(), "identifier")));
        // Clicking the error mark resends that message, which must now reach the peer.
        rows(chat).getView(last, null, null).findViewById(R.id.iv_send_error).performClick();
        Backend.waitFor(() -> !bob.received.isEmpty());
        assertEquals("lost at first", ((TIMTextElem) bob.received.get(0).getElement(0)).getText());
    }

    @Test
    public void aPostCardOpensThePostAndTheMenuReportsTheUser() throws Exception {
        ImPeer bob = new ImPeer("1002");
        TIMChatActivity chat = chat(bob);
        RichContentMessage card = new RichContentMessage();
        // The card's link holds topicid=3001. Clicking its media area must open
        // TopicDetailActivity with "topic_id" 3001.
        card.setEntity(new RichContentEntity("Morning walk", "#city", "", "Tutu://topicid=3001"));
        bob.send(card);
        Backend.waitFor(() -> rows(chat).getCount() == 1);
        rows(chat).getView(0, null, null).findViewById(R.id.ll_media).performClick();
        Intent post = shadowOf(chat).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3001", post.getStringExtra("topic_id"));

        // The title's right icon opens a dialog whose report item starts ReportUserActivity for
        // the peer's uid.
        chat.findViewById(R.id.title_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_chat_report).performClick();
        Intent report = shadowOf(chat).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1002", report.getStringExtra("uid"));
    }

    @Test
    public void aCameraPictureAndARecordingReachThePeer() throws Exception {
        ImPeer bob = new ImPeer("1002");
        TIMChatActivity chat = chat(bob);
        // External storage is reported as mounted and the MediaScanner provider is registered, so
        // the camera path can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        chat.findViewById(R.id.tv_chat_camera).performClick();
        // The camera is started for a result with an EXTRA_OUTPUT file Uri. The test writes 3
        // bytes to that file and returns RESULT_OK with no data.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        View record = chat.findViewById(R.id.iv_record_voice);
        long t = SystemClock.uptimeMillis();
        // A press followed by a release 10 ms later on the record button produces a voice message.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        Backend.waitFor(() -> bob.received.size() == 2);

        // The second entry of the picture's image list is fetched, and its 3 bytes must match what
        // was written.
        TIMImage original = ((TIMImageElem) bob.received.get(0).getElement(0)).getImageList().get(1);
        // A one-element array lets the anonymous callback store the bytes it gets.
        byte[][] bytes = new byte[1][];
        original.getImage(new TIMValueCallBack<byte[]>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(byte[] data) {
                bytes[0] = data;
            }
        });
        Backend.waitFor(() -> bytes[0] != null);
        assertEquals(3, bytes[0].length);
        assertTrue(bob.received.get(1).getElement(0) instanceof TIMSoundElem);
    }

    /**
     * Sends a press, a move a tenth of the way, a move to the end and a release, 10 ms apart. From
     * 50 to 400 the moves go to 85 and then 400.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * The device's media provider, which scans the camera's file when an app of this target SDK
     * starts the camera with a file address; it gives the file's address back.
     */
    public static class MediaScanner extends DeviceProvider {
        /**
         * Answers any call with a Bundle whose EXTRA_STREAM is a file Uri built from the path
         * given in arg.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }
    }
}
