package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.adapter.ConversationListAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.testing.Lists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class RCConversationActivityTest {
    @Test
    public void friendsChatsAreListedOpenedAndDeletedStrangersCountedApart() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        MyApplication app = MyApplication.getInstance();
        app.getLiveSignRequest(true);
        Backend.waitFor(() -> app.isRc_is_connect());
        FriendsInfo bob = new FriendsInfo();
        bob.setUid("1002");
        bob.setNickname("Bob");
        bob.setAvatartime("1");
        bob.setIsauth("1");
        bob.setRelation(3);
        bob.setRelation_uid("1001");
        app.getDaoSession(app).getFriendsInfoDao().insert(bob);
        RongIMClient rong = RongIMClient.getInstance();
        rong.insertMessage(Conversation.ConversationType.PRIVATE, "1002", "1002", new TextMessage("Hi Alice"));
        rong.insertMessage(Conversation.ConversationType.PRIVATE, "1002", "1002", new TextMessage("Are you there?"));
        rong.insertMessage(Conversation.ConversationType.PRIVATE, "1003", "1003", new TextMessage("Hello"));

        // the messages tab of the main screen (the host's tabs keep their content intents)
        TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag("message"))).getContentAsIntent();
        RCConversationActivity messages = Robolectric.buildActivity(RCConversationActivity.class, tab).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) messages.findViewById(R.id.activity_private_list_lv);
        ConversationListAdapter rows = ReflectionHelpers.getField(messages, "mAdapter");
        Backend.waitFor(() -> rows.getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.private_list_item_tv_name)).getText().toString());
        assertEquals("Are you there?", ((TextView) row.findViewById(R.id.private_list_item_tv_chat_content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.private_list_item_tv_news_count)).getText().toString());
        assertEquals("1", ((TextView) messages.findViewById(R.id.tv_stranger_num)).getText().toString());

        list.performItemClick(row, 2, 0);
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(TIMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("peer"));

        messages.findViewById(R.id.rl_stranger).performClick();
        assertEquals(StrangerChatActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        Lists.clickMenu(list, 0, messages.getString(R.string.delete));
        assertEquals(1, rong.getConversationList().size());
        assertEquals("1003", rong.getConversationList().get(0).getTargetId());
        rong.removeConversation(Conversation.ConversationType.PRIVATE, "1003");
    }
}
