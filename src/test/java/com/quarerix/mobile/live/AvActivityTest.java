/*
 * Drives the viewer's live room screen against the in-process backend, with Bob's ImDevice taking
 * the host's side of the IM group. The watch helper creates Bob's group and publishes his room
 * under his login. It then logs the viewer in, loads the gift list and opens AvActivity with the
 * room's topic, returning once Bob's device has seen the viewer's enterroom message. Each test
 * acts through views and dialogs, then checks both Store rows and what the screen shows. The
 * activity is destroyed after every test.
 */
package com.quarerix.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quarerix.mobile.AvActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.PublishLiveModel;
import com.quarerix.mobile.testing.Backend;
import com.tencent.ImDevice;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AvActivityTest {

    /**
     * The sender profile attached to Bob's IM messages. The chat rows render its nickname before
     * the text, as in "Bob: Hello viewers".
     */
    private static final String BOB = "{\"uid\":\"1002\",\"nickname\":\"Bob\"}";
    private ActivityController<AvActivity> controller;
    private Store store;
    private ImDevice bob;
    /**
     * Id of Bob's IM group, set from the create callback. Setup waits until it is non-null before
     * publishing.
     */
    private String group;
    /**
     * The published room. Its topic info is what AvActivity receives as intent_topic_info, and its
     * topicid keys the store lookups.
     */
    private PublishLiveModel room;

    /** Bob is live; the viewer opens his room from a list, as the live lists open it, and gets in. */
    private AvActivity watch(String phone, String password) throws Exception {
        store = Backend.start();
        bob = new ImDevice("1002");
        bob.groups.createGroup("ChatRoom", new ArrayList<String>(), "createGroup", new TIMValueCallBack<String>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(String id) {
                group = id;
            }
        });
        Backend.waitFor(() -> group != null);
        // Bob must be the session user while publishing so the room is his. The viewer's login,
        // which follows, replaces that session.
        Backend.login("13800000002", "bob123");
        room = LiveRooms.publish("Night show", group);
        LiveRooms.login(phone, password);
        // Loads the app's startup data. The wait on the present list ensures the gift panel has
        // its gifts before the room opens.
        MyApplication.getInstance().getLoadingUrl();
        Backend.waitFor(() -> MyApplication.getInstance().getPresent_list() != null);
        Intent intent = new Intent().putExtra("intent_topic_info", room.getTopicinfo());
        controller = Robolectric.buildActivity(AvActivity.class, intent).setup();
        AvActivity screen = controller.get();
        // LiveRooms.waitFor also advances the main looper's clock, so delayed steps the room posts
        // can run before enterroom reaches Bob.
        LiveRooms.waitFor(() -> bob.texts().contains("enterroom"));
        return screen;
    }

    /** The player starts, the viewer joins the room and its chat: the host sees the entry, the viewer the host's words. */
    @After
    public void leave() {
        controller.destroy();
    }

    /**
     * The viewer's entry must show up in the store and on Bob's device, and Bob's group text must
     * appear in the viewer's chat list.
     */
    @Test
    public void playerStartJoinsTheRoomAndItsChat() throws Exception {
        AvActivity screen = watch("13800000001", "alice123");
        // Bob's text arrives through the IM layer. Idling the main looper lets the chat adapter
        // take it in before the list is read.
        bob.say(group, "Hello viewers", BOB);
        shadowOf(Looper.getMainLooper()).idle();

        // Joining writes a livemembers row for the topic holding the viewer's uid, 1001 for Alice.
        assertEquals("1001", Store.str(store.find("livemembers", "topicid", room.getTopicinfo().getTopicid()), "uid"));
        assertTrue(LiveRooms.chat((RecyclerView) screen.findViewById(R.id.live_chat_listview)).contains("Bob: Hello viewers"));
    }

    /** The member strip counts the viewers; the host card unfollows the host, whose follow button then shows. */
    @Test
    public void memberStripAndHostCardUnfollow() throws Exception {
        AvActivity screen = watch("13800000001", "alice123");
        // The count is filled in asynchronously. 1 is Alice, the only member who has joined.
        Backend.waitFor(() -> "1".equals(((TextView) screen.findViewById(R.id.live_member_num_tv)).getText().toString()));
        screen.findViewById(R.id.host_head).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Bob", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.live_dialog_personal_nickname)).getText().toString());

        // The wait expects the store's follow from 1001 to 1002 to disappear, so tapping this icon
        // while Alice follows Bob unfollows him. The room's add-follow button must then be visible
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_follow_iv).performClick();
        Backend.waitFor(() -> !store.follows("1001", "1002"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qav_live_add_follow_iv).getVisibility());
    }

    /** A gift: its coins leave the viewer for the host's beans, the balance shows, the room is told. */
    @Test
    public void sendGiftMovesCoinsToTheHost() throws Exception {
        AvActivity screen = watch("13800000001", "alice123");
        screen.findViewById(R.id.qav_bottombar_present_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView gifts = (GridView) screen.findViewById(R.id.grapeGridview);
        // Picks the grid's second gift. The asserts below fix the store's values after that gift:
        // 490 coins left for the sender and 310 beans for the host.
        gifts.performItemClick(gifts.getChildAt(1), 1, 1);
        screen.findViewById(R.id.live_present_send_tv).performClick();
        // The quoted key is matched, so only a JSON field named present on Bob's device counts,
        // not any text containing the word.
        Backend.waitFor(() -> bob.texts().contains("\"present\""));

        assertEquals("490", Store.str(store.user("1001"), "coinnum"));
        assertEquals("310", Store.str(store.user("1002"), "beannum"));
        // The balance label may carry text before the number, so only its ending is checked.
        assertTrue(((TextView) screen.findViewById(R.id.live_present_my_tubi_tv)).getText().toString().endsWith("490"));
    }

    /** A seeded room, whose host's app isn't here: the viewer joins its IM group and stays in the room. */
    @Test
    public void viewerStaysInASeededRoom() throws Exception {
        // Builds the room without watch: there is no group creation or publish, and the room is
        // the backend's existing topic 4001.
        store = Backend.start();
        // Bob's device is still created so that the viewer's enterroom in that room's group can be
        // observed.
        bob = new ImDevice("1002");
        LiveRooms.login("13800000001", "alice123");
        MyApplication app = MyApplication.getInstance();
        app.getLoadingUrl();
        Backend.waitFor(() -> app.getPresent_list() != null);
        // Fetches topic 4001's info over HTTP, then opens the room with it as any other room is
        // opened.
        QGHttpRequest.getInstance().getLiveRoomTopicInfo(app, "4001", new QGHttpHandler<PublishLiveModel>(app) {
            @Override
            public void onGetDataSuccess(PublishLiveModel data) {
                room = data;
            }
        });
        Backend.waitFor(() -> room != null);
        controller = Robolectric.buildActivity(AvActivity.class, new Intent().putExtra("intent_topic_info", room.getTopicinfo())).setup();
        LiveRooms.waitFor(() -> bob.texts().contains("enterroom"));

        // isFinishing being false means the activity did not close itself once the entry had
        // completed.
        assertFalse(controller.get().isFinishing());
    }

    /** Too few coins: the app's message, nothing sent. */
    @Test
    public void giftBeyondTheCoinsShowsTheMessage() throws Exception {
        AvActivity screen = watch("13800000003", "carol123");
        screen.findViewById(R.id.qav_bottombar_present_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No gift is picked in the grid before Send is pressed.
        screen.findViewById(R.id.live_present_send_tv).performClick();

        // The tip is checked straight after the click with no wait, so the app must show it on the
        // main thread during the click.
        assertEquals(screen.getString(R.string.live_send_gift_coin_short),
                ((TextView) screen.findViewById(R.id.tv_top_tip_title)).getText().toString());
        // No livegifts row with uid 1003 (Carol) means no gift was recorded on the server.
        assertNull(store.find("livegifts", "uid", "1003"));
    }

    /** Reports of the room and, from his card, of the host: the server keeps them. */
    @Test
    public void reportKeepsTheReports() throws Exception {
        AvActivity screen = watch("13800000001", "alice123");
        // Reporting the room opens no dialog, so the test goes straight to the host card. It waits
        // only on the user report, then checks both stored rows.
        screen.findViewById(R.id.qav_topbar_report).performClick();
        screen.findViewById(R.id.host_head).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_jinyan_tv).performClick();
        Backend.waitFor(() -> store.find("userreports", "touid", "1002") != null);

        assertEquals("1001", Store.str(store.find("livereports", "topicid", room.getTopicinfo().getTopicid()), "uid"));
        assertEquals("zhibo", Store.str(store.find("userreports", "touid", "1002"), "reasontype"));
    }

    /** The host's grab-30 invite: accepting opens the game room and tells the host, the game panel shows. */
    @Test
    public void acceptingTheInviteStartsTheGame() throws Exception {
        AvActivity screen = watch("13800000001", "alice123");
        // Adds the invite row that the host's game menu would create, so accepting finds a
        // matching invite on the server.
        store.table("liveinvites").add(com.google.gson.JsonParser.parseString(
                "{\"topicid\":\"" + room.getTopicinfo().getTopicid() + "\",\"uid\":\"1001\"}").getAsJsonObject());
        // Bob's custom message targets uid 1001. Idling the looper lets the room raise the invite
        // dialog whose accept view is tapped next.
        bob.custom(group, "{\"type\":\"grab_30_invite\",\"target_uid\":\"1001\"}", BOB);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite_accept).performClick();
        LiveRooms.waitFor(() -> bob.texts().contains("grab_30_accept"));

        // Accepting records a livegames row with Alice as frienduid and playing set to "1".
        assertEquals("1", Store.str(store.find("livegames", "frienduid", "1001"), "playing"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_grab30).getVisibility());
    }
}
