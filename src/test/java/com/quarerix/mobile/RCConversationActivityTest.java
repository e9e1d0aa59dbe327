package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.quarerix.mobile.view.SwitchButton;

import org.junit.Before;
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
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RCConversationActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        Backend.login("13800000001", "alice123");
    }

    @Test
    public void friendsChatsAreListedOpenedAndDeletedStrangersCountedApart() throws Exception {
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

    @Test
    public void privacySwitchClosesMessagesFromStrangers() throws Exception {
        SettingPrivateActivity privacy = Robolectric.buildActivity(SettingPrivateActivity.class).setup().get();
        privacy.findViewById(R.id.sbtn_rl_reci_message).performClick();
        Backend.waitFor(() -> store.user("1001").has("receivestranger"));
        assertEquals("0", Store.str(store.user("1001"), "receivestranger"));
        assertFalse(((SwitchButton) privacy.findViewById(R.id.sbtn_rl_reci_message)).isChecked());
    }
}
