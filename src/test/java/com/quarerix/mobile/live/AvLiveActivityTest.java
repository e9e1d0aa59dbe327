/*
 * Drives the host's live screen. goLive sets Bob's beans, logs him in on the backend and IM, marks
 * him as creator and loads the gift list. It then creates the chat group with him as member and
 * publishes the room. Finally it opens AvLiveActivity with the topic, push URL and welcome text,
 * and idles the main looper so posted setup work has run. The tests cover the chat, the first-live
 * guide, the game invite with its bean bar, and closing. The activity is destroyed after each
 * test.
 */
package com.quarerix.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarerix.mobile.AvLiveActivity;
import com.quarerix.mobile.AvOverActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.R;
import com.quarerix.mobile.model.PublishLiveModel;
import com.quarerix.mobile.view.LiveGuideView;
import com.quarerix.mobile.testing.Backend;
import com.tencent.ImDevice;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AvLiveActivityTest {

    private ActivityController<AvLiveActivity> controller;
    private Store store;
    /**
     * IM group id from the create callback. goLive waits for it before publishing, since the room
     * is published with it.
     */
    private String group;
    private PublishLiveModel room;

    /** Bob goes live (IM group, room) and his live screen opens as the prepare screen opens it. */
    private AvLiveActivity goLive(String beans) throws Exception {
        store = Backend.start();
        // The bean count is stored as a string on Bob's user row. The tests pass 60000 or 300 to
        // land above or below the game's bar.
        store.user("1002").addProperty("beannum", beans);
        LiveRooms.login("13800000002", "bob123");
        MyApplication.getInstance().getUserinfo().setCreater(true);
        MyApplication.getInstance().getLoadingUrl();
        Backend.waitFor(() -> MyApplication.getInstance().getPresent_list() != null);
        // Here the group is created through the app's own IM manager, with Bob listed as member,
        // because Bob is the local user.
        TIMGroupManager.getInstance().createGroup("ChatRoom", new ArrayList<String>(Arrays.asList("1002")), "createGroup",
                new TIMValueCallBack<String>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(String id) {
                        group = id;
                    }
                });
        Backend.waitFor(() -> group != null);
        room = LiveRooms.publish("Night show", group);
        Intent intent = new Intent().putExtra("intent_topic_info", room.getTopicinfo())
                .putExtra("intent_publish_url", room.getPublishurl()).putExtra("intent_jion_room_system_msg", "Welcome");
        // The intent carries what the prepare screen passes. The welcome text becomes the first
        // chat line.
        controller = Robolectric.buildActivity(AvLiveActivity.class, intent).setup();
        AvLiveActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The stream starting joins the room's chat: a viewer's message shows in the host's chat list. */
    @After
    public void leave() {
        controller.destroy();
    }

    @Test
    public void streamStartJoinsTheChatAndViewersMessagesShow() throws Exception {
        AvLiveActivity screen = goLive("300");
        // A fresh ImDevice for Alice posts into the group. Her profile JSON supplies the nickname
        // shown before her text.
        new ImDevice("1001").say(group, "Hi Bob", "{\"uid\":\"1001\",\"nickname\":\"Alice\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The list must hold exactly the welcome line followed by Alice's line, in that order.
        assertEquals(Arrays.asList("Welcome", "Alice: Hi Bob"), LiveRooms.chat((RecyclerView) screen.findViewById(R.id.live_chat_listview)));
    }

    /** The first live shows the guide over the room. */
    @Test
    public void firstLiveShowsTheGuide() throws Exception {
        AvLiveActivity screen = goLive("300");
        // The guide is added to the parent of the av container. The wait checks the topmost child,
        // the last one added.
        ViewGroup room = (ViewGroup) screen.findViewById(R.id.av_container_rl).getParent();
        // LiveRooms.waitFor is used because it lets the main looper's delayed posts run, not only
        // immediate ones.
        LiveRooms.waitFor(() -> room.getChildAt(room.getChildCount() - 1) instanceof LiveGuideView);
    }

    /** Game menu: a host with the beans and coins invites a viewer who can play; the invite shows. */
    @Test
    public void gameMenuInvitesAViewerWhoCanPlay() throws Exception {
        AvLiveActivity screen = goLive("60000");
        // Adds Alice as a livemembers row directly, so she is listed as a viewer without any
        // viewer screen running.
        LiveRooms.enter(store, room, "1001");
        screen.findViewById(R.id.qav_bottombar_game_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_grab30).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_add_game_player).performClick();
        // The member list appears after the add tap. Waiting for the view keeps the lookup below
        // from returning null.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_game_members) != null);
        RecyclerView members = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_game_members);
        // Taps the first and only listed member, Alice, which sends her the invite.
        members.getChildAt(0).findViewById(R.id.v_profile).performClick();
        Backend.waitFor(() -> screen.findViewById(R.id.ll_live_game_invite).getVisibility() == View.VISIBLE);

        assertEquals("Alice", ((TextView) screen.findViewById(R.id.tv_game_invite_name)).getText().toString());
        // The invite is stored on the server as a liveinvites row for the topic, holding Alice's
        // uid.
        assertEquals("1001", Store.str(store.find("liveinvites", "topicid", room.getTopicinfo().getTopicid()), "uid"));
    }

    /** Fewer than 50000 beans: the game can't be set up. */
    @Test
    public void hostWithoutTheBeansCannotInvite() throws Exception {
        AvLiveActivity screen = goLive("300");
        screen.findViewById(R.id.qav_bottombar_game_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_grab30).performClick();

        // With 300 beans the add-player control is disabled, so no viewer can be chosen.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.iv_add_game_player).isEnabled());
    }

    /** Closing ends the room on the server and shows the end summary. */
    @Test
    public void closeEndsTheRoomAndShowsTheSummary() throws Exception {
        AvLiveActivity screen = goLive("300");
        screen.findViewById(R.id.qav_finish_iv).performClick();
        // After this tap in the finish dialog the room must end on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.live_finish_cancel_tv).performClick();
        // The row is fetched once and polled, so the wait relies on the store changing this same
        // object rather than replacing it.
        JsonObject row = store.find("liverooms", "topicid", room.getTopicinfo().getTopicid());
        Backend.waitFor(() -> "0".equals(Store.str(row, "isliving")));

        assertEquals(AvOverActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
