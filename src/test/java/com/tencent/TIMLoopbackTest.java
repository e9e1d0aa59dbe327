package com.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarerix.mobile.model.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TIMLoopbackTest {
    private final List<TIMMessage> got = new ArrayList<TIMMessage>();
    private final List<Integer> errors = new ArrayList<Integer>();

    private final TIMCallBack none = new TIMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String desc) {
            errors.add(code);
        }
    };

    private TIMManager login(String id, boolean listen) {
        TIMManager m = new TIMManager();
        TIMUser user = new TIMUser();
        user.setIdentifier(id);
        m.login(0, user, "sig", none);
        if (listen) {
            m.addMessageListener(list -> got.addAll(list));
        }
        return m;
    }

    private void send(TIMManager from, TIMConversationType type, String peer, TIMMessage msg) {
        from.getConversation(type, peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onSuccess(TIMMessage m) {
            }

            public void onError(int code, String desc) {
                errors.add(code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TIMMessage text(String s) {
        TextMessage text = new TextMessage();
        text.setText(s);
        return text.buildMessage();
    }

    @Test
    public void c2cMessagesReachThePeerWithHistoryPagesAndUnreadCount() {
        TIMManager alice = login("alice", false);
        TIMManager bob = login("bob", true);
        for (String s : new String[] {"one", "two", "three"}) {
            send(alice, TIMConversationType.C2C, "bob", text(s));
        }
        assertEquals(3, got.size());
        TIMMessage first = got.get(0);
        assertEquals("alice", first.getSender());
        assertEquals("alice", first.getConversation().getPeer());
        assertFalse(first.isSelf());
        assertEquals("one", ((TIMTextElem) first.getElement(0)).getText());

        TIMConversation withAlice = bob.getConversationByIndex(0);
        assertEquals(3, withAlice.getUnreadMessageNum());
        List<TIMMessage> page = withAlice.getLastMsgs(2);
        assertEquals("three", ((TIMTextElem) page.get(0).getElement(0)).getText());
        final List<TIMMessage> older = new ArrayList<TIMMessage>();
        withAlice.getLocalMessage(20, page.get(1), new TIMValueCallBack<List<TIMMessage>>() {
            public void onSuccess(List<TIMMessage> list) {
                older.addAll(list);
            }

            public void onError(int code, String desc) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, older.size());
        assertEquals(first.getMsgId(), older.get(0).getMsgId());
        withAlice.setReadMessage();
        assertEquals(0, withAlice.getUnreadMessageNum());
        assertTrue(alice.getConversation(TIMConversationType.C2C, "bob").getLastMsgs(1).get(0).isSelf());
    }

    @Test
    public void silencedMemberCannotSendAndDeletingTheGroupNotifiesMembers() {
        TIMManager host = login("host", false);
        TIMManager viewer = login("viewer", true);
        final String[] id = new String[1];
        new TIMGroupManager(host).createGroup("ChatRoom", new ArrayList<String>(), "room", new TIMValueCallBack<String>() {
            public void onSuccess(String groupId) {
                id[0] = groupId;
            }

            public void onError(int code, String desc) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        new TIMGroupManager(viewer).applyJoinGroup(id[0], "", none);
        new TIMGroupManager(host).modifyGroupMemberInfoSetSilence(id[0], "viewer", 60, none);
        send(viewer, TIMConversationType.Group, id[0], text("hello"));
        assertEquals(10017, (int) errors.get(0));

        new TIMGroupManager(host).deleteGroup(id[0], none);
        shadowOf(Looper.getMainLooper()).idle();
        TIMGroupSystemElem notice = (TIMGroupSystemElem) got.get(0).getElement(0);
        assertEquals(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, notice.getSubtype());
        assertEquals(id[0], notice.getGroupId());
    }
}
