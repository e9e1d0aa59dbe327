/*
 * Tests the strangers' chat list, logged in as 13800000001 and starting with no stored
 * conversations. The first test has 1003 send a message before the screen opens and 1004 send one
 * after, and both must show as rows. It deletes Dave's row through its swipe menu, checks that the
 * IM manager no longer has that conversation, then clicks the remaining row and expects a
 * TIMChatActivity for 1003. The second test deletes a conversation directly in the IM manager. It
 * then checks that a pause and resume leave the list empty. Each test destroys its screen at the
 * end.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quarerix.mobile.adapter.TIMConversationAdapter;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.testing.ImPeer;
import com.quarerix.mobile.testing.Lists;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StrangerChatActivityTest {

    @Test
    public void chatsWithStrangersShowAsTheyArriveAndAreDeletedOrOpened() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        // Conversations left by earlier tests would otherwise add rows and break the counts.
        ImPeer.forgetAllConversations();
        ImPeer carol = new ImPeer("1003");
        carol.send("Hi from Carol");
        ActivityController<StrangerChatActivity> screen = Robolectric.buildActivity(StrangerChatActivity.class).setup();
        StrangerChatActivity strangers = screen.get();
        // Reads the private adapter field, so the row count excludes any list headers.
        TIMConversationAdapter rows = ReflectionHelpers.getField(strangers, "mAdapter");
        Backend.waitFor(() -> rows.getCount() == 1);

        new ImPeer("1004").send("Hi from Dave");
        Backend.waitFor(() -> rows.getCount() == 2);
        // The test does not depend on which of the two rows is first; it finds Dave's index from
        // the peer.
        int dave = rows.getItem(0).getConversation().getPeer().equals("1004") ? 0 : 1;
        SwipeMenuListView list = (SwipeMenuListView) strangers.findViewById(R.id.lv_stranger);
        // Lets the list lay out its children before the swipe menu is opened on one.
        shadowOf(Looper.getMainLooper()).idle();
        Lists.clickMenu(list, dave, strangers.getString(R.string.delete));
        assertEquals(1, rows.getCount());
        // Checks the IM manager as well as the adapter, so the delete must reach the stored
        // conversations and not only the screen.
        for (long i = 0; i < TIMManager.getInstance().getConversationCount(); i++) {
            assertNotEquals("1004", TIMManager.getInstance().getConversationByIndex(i).getPeer());
        }

        // getChildAt takes an index among the laid-out children, so list position 1 is shifted by
        // the first visible position.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        list.performItemClick(row, 1, 0);
        Intent chat = shadowOf(strangers).getNextStartedActivity();
        assertEquals(TIMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1003", chat.getStringExtra("peer"));
        assertEquals("1003", ((MemberInfo) chat.getSerializableExtra("to")).getUid());
        // Destroying the screen stops it from handling IM messages in later tests.
        screen.destroy();
    }

    @Test
    public void aChatDeletedElsewhereIsGoneWhenTheScreenComesBack() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        ImPeer.forgetAllConversations();
        new ImPeer("1003").send("Hi from Carol");
        Backend.settle();
        ActivityController<StrangerChatActivity> screen = Robolectric.buildActivity(StrangerChatActivity.class).setup();
        TIMConversationAdapter rows = ReflectionHelpers.getField(screen.get(), "mAdapter");
        Backend.waitFor(() -> rows.getCount() == 1);

        // The conversation is removed behind the screen's back, through the IM manager alone.
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, "1003");
        screen.pause().resume();
        // The count is checked right after resume with no wait, so the resume itself must rebuild
        // the rows.
        assertEquals(0, rows.getCount());
        screen.destroy();
    }
}
