/*
 * Robolectric tests of RCConversationActivity, the message list, on the RongIM client and the test
 * backend. Each test logs in, clears IM conversations through ImPeer, gets IM connected through
 * getLiveSignRequest, and builds the list from the intent of TabMainActivity's message tab. Chats
 * with friends become rows of the adapter, read by reflection from "mAdapter", while other chats
 * are only counted on the stranger entry. The helpers turn a target id into a list position, a row
 * view and a visible text. This lets the tests check names, last messages and unread counts, open
 * chats and the stranger list, and delete a row through the swipe menu.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.adapter.ConversationListAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.MessageRelationModel;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.testing.ImPeer;
import com.quarerix.mobile.testing.Lists;
import com.quarerix.mobile.utils.GreenDaoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;


import server.Store;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RCConversationActivityTest {
    @Test
    public void friendsChatsAreListedOpenedAndDeletedStrangersCountedApart() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        // Conversations left by earlier tests would add rows, so they are removed first.
        ImPeer.forgetAllConversations();
        MyApplication app = MyApplication.getInstance();
        // IM must be connected before messages are inserted, which the wait on isRc_is_connect
        // ensures.
        app.getLiveSignRequest(true);
        Backend.waitFor(() -> app.isRc_is_connect());
        FriendsInfo bob = new FriendsInfo();
        bob.setUid("1002");
        bob.setNickname("Bob");
        bob.setAvatartime("1");
        bob.setIsauth("1");
        bob.setRelation(3);
        bob.setRelation_uid("1001");
        // User 1002 goes into the local friends table with relation 3, so that chat is a friend's
        // row. User 1003 is not added and is counted among the strangers.
        app.getDaoSession(app).getFriendsInfoDao().insert(bob);
        RongIMClient rong = RongIMClient.getInstance();
        // Two messages from 1002 and one from 1003 are inserted into the local IM store as sent by
        // those peers, giving 1002's row an unread count of 2.
        rong.insertMessage(Conversation.ConversationType.PRIVATE, "1002", "1002", new TextMessage("Hi Alice"));
        rong.insertMessage(Conversation.ConversationType.PRIVATE, "1002", "1002", new TextMessage("Are you there?"));
        rong.insertMessage(Conversation.ConversationType.PRIVATE, "1003", "1003", new TextMessage("Hello"));

        // the messages tab of the main screen (the host's tabs keep their content intents)
        TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        // The tab host keeps each tab's content intent, so the list is started exactly as the
        // message tab would start it.
        Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag("message"))).getContentAsIntent();
        RCConversationActivity messages = Robolectric.buildActivity(RCConversationActivity.class, tab).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) messages.findViewById(R.id.activity_private_list_lv);
        // The adapter is a private field, so it is read by reflection to count rows.
        ConversationListAdapter rows = ReflectionHelpers.getField(messages, "mAdapter");
        Backend.waitFor(() -> rows.getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter item 0 is at list position 2, after the refresh header and the list's header.
        // Subtracting the first visible position gives the child index.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.private_list_item_tv_name)).getText().toString());
        assertEquals("Are you there?", ((TextView) row.findViewById(R.id.private_list_item_tv_chat_content)).getText().toString());
        // The row shows the last message and 2 unread, and the stranger entry counts the one chat
        // with 1003.
        assertEquals("2", ((TextView) row.findViewById(R.id.private_list_item_tv_news_count)).getText().toString());
        assertEquals("1", ((TextView) messages.findViewById(R.id.tv_stranger_num)).getText().toString());

        list.performItemClick(row, 2, 0);
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(TIMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("peer"));

        messages.findViewById(R.id.rl_stranger).performClick();
        assertEquals(StrangerChatActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        // Deleting through the swipe menu removes 1002's conversation from the IM client, not only
        // the row.
        Lists.clickMenu(list, 0, messages.getString(R.string.delete));
        // Bob's chat is gone and the stranger's kept; the app's own chat with the system account (its keep-alive
        // pong, sent at any time) is never a row
        assertEquals(0, rows.getCount());
        List<String> chats = rong.getConversationList().stream().map(Conversation::getTargetId).collect(Collectors.toList());
        assertFalse(chats.contains("1002"));
        assertTrue(chats.contains("1003"));
        // The kept stranger conversation is removed here so it does not remain in the IM client.
        rong.removeConversation(Conversation.ConversationType.PRIVATE, "1003");
    }

    /**
     * Builds a follows row for the Store in which uid follows touid.
     */
    private static JsonObject follow(String uid, String touid) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("touid", touid);
        return row;
    }

    /** The list position of a target's row (the list's refresh header and its header come first). */
    private static int position(ConversationListAdapter rows, String target) {
        // The loop has no end other than a match, so the target must have a row. The +2 skips the
        // two headers; for example, a match at i = 0 gives list position 2.
        int i = 0;
        while (!conversation(rows, i).getTargetId().equals(target)) {
            i++;
        }
        return i + 2;
    }

    private static Conversation conversation(ConversationListAdapter rows, int i) {
        return ((MessageRelationModel) rows.getItem(i)).getConversatin();
    }

    private static View row(SwipeMenuListView list, ConversationListAdapter rows, String target) {
        // Idling first makes the list lay out its current rows before a child is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position(rows, target) - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // A hidden view reads as "", so a hidden unread count compares equal to the empty string.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void theIMChatsAreListedWithTheirUnreadCountsAsTheTabCountsThemAndOpen() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        ImPeer.forgetAllConversations();
        MyApplication app = MyApplication.getInstance();
        // Follows in both directions make 1001 and 1004 friends on the server. The comment below
        // names 1002 as a friend there too, which leaves 1003 a stranger.
        store.table("follows").add(follow("1001", "1004"));
        store.table("follows").add(follow("1004", "1001"));
        // The ImPeer objects stand for users 1002, 1004 and 1003. The test sends from them and
        // checks what 1002 received.
        ImPeer bob = new ImPeer("1002");
        ImPeer dave = new ImPeer("1004");
        ImPeer carol = new ImPeer("1003");
        // Alice writes to Bob from his profile; Bob, Dave and Carol write to her
        Intent fromProfile = new Intent().putExtra("peer", "1002").putExtra("to", new MemberInfo("1", "Bob", "1002", null, null, null));
        // The chat opens as from a profile, with the peer and a MemberInfo under "to". Settling
        // before typing lets the chat finish loading.
        ActivityController<TIMChatActivity> bobChat = Robolectric.buildActivity(TIMChatActivity.class, fromProfile).setup();
        Backend.settle();
        ((EditText) bobChat.get().findViewById(R.id.et_chat_content)).setText("Hi Bob");
        bobChat.get().findViewById(R.id.btn_send_chat).performClick();
        // Waits until the peer has the message, then settles and tears the chat down before the
        // others write.
        Backend.waitFor(() -> !bob.received.isEmpty());
        Backend.settle();
        bobChat.pause().stop().destroy();
        bob.send("Hi Alice");
        bob.send("How are you?");
        dave.send("Hey Alice");
        carol.send("Hello from Carol");
        // Alice comes back to the app, which logs her in to IM again and counts her unread chats
        app.getLiveSignRequest(true);
        Backend.settle();

        TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag("message"));
        // The tab indicator is a TextView badge with the title and the total unread count: 2 from
        // 1002, 1 from 1004 and 1 from 1003 make 4.
        TextView badge = (TextView) spec.getIndicatorAsView();
        Intent tab = spec.getContentAsIntent();
        ActivityController<RCConversationActivity> screen = Robolectric.buildActivity(RCConversationActivity.class, tab).setup();
        RCConversationActivity messages = screen.get();
        // the tab asked for the friends sync: Bob and Dave are friends on the server, Carol is not
        Backend.runSync();
        Backend.waitFor(() -> GreenDaoUtils.getFriendInfo(app, "1004") != null);
        Backend.settle();
        screen.pause().resume();
        SwipeMenuListView list = (SwipeMenuListView) messages.findViewById(R.id.activity_private_list_lv);
        ConversationListAdapter rows = ReflectionHelpers.getField(messages, "mAdapter");
        // Two friend rows, for 1002 and 1004, are expected, with the one chat from 1003 counted
        // apart.
        Backend.waitFor(() -> rows.getCount() == 2);
        View bobRow = row(list, rows, "1002");
        assertEquals("Bob", text(bobRow, R.id.private_list_item_tv_name));
        assertEquals("How are you?", text(bobRow, R.id.private_list_item_tv_chat_content));
        assertEquals("2", text(bobRow, R.id.private_list_item_tv_news_count));
        assertEquals("Hey Alice", text(row(list, rows, "1004"), R.id.private_list_item_tv_chat_content));
        assertEquals("1", text(row(list, rows, "1004"), R.id.private_list_item_tv_news_count));
        assertEquals("1", text(messages.findViewById(R.id.rl_stranger), R.id.tv_stranger_num));
        assertEquals(messages.getString(R.string.tab_message) + " (4)", badge.getText().toString());

        // Bob's chat opens and is read: back on the list, his count is gone
        list.performItemClick(bobRow, position(rows, "1002"), 0);
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(TIMChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("peer"));
        // The list is paused and stopped as when a chat covers it, and the chat is built from the
        // intent the list started. After restart and resume the list reloads.
        screen.pause().stop();
        bobChat = Robolectric.buildActivity(TIMChatActivity.class, opened).setup();
        Backend.settle();
        bobChat.pause().stop().destroy();
        screen.restart().resume();
        // Subtracting 2 turns the list position back into an adapter index. The wait holds until
        // 1002's conversation has no unread messages, while its last message stays shown.
        Backend.waitFor(() -> conversation(rows, position(rows, "1002") - 2).getUnreadMessageCount() == 0);
        assertEquals("", text(row(list, rows, "1002"), R.id.private_list_item_tv_news_count));
        assertEquals("How are you?", text(row(list, rows, "1002"), R.id.private_list_item_tv_chat_content));
        assertEquals("1", text(row(list, rows, "1004"), R.id.private_list_item_tv_news_count));

        // the strangers' entry leads to Carol's chat
        messages.findViewById(R.id.rl_stranger).performClick();
        Intent strangersIntent = shadowOf(messages).getNextStartedActivity();
        ActivityController<StrangerChatActivity> strangersScreen = Robolectric.buildActivity(StrangerChatActivity.class, strangersIntent).setup();
        StrangerChatActivity strangers = strangersScreen.get();
        SwipeMenuListView strangerList = (SwipeMenuListView) strangers.findViewById(R.id.lv_stranger);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 of the stranger list is the chat with 1003, and its child index is found the
        // same way as in the main list.
        strangerList.performItemClick(strangerList.getChildAt(1 - strangerList.getFirstVisiblePosition()), 1, 0);
        Intent carolChat = shadowOf(strangers).getNextStartedActivity();
        assertEquals(TIMChatActivity.class.getName(), carolChat.getComponent().getClassName());
        assertEquals("1003", carolChat.getStringExtra("peer"));
        Backend.settle();
        strangersScreen.pause().stop().destroy();
        // Both screens still open are destroyed before the test ends.
        screen.pause().stop().destroy();
    }
}
