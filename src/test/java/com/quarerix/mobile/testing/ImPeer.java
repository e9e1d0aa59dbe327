package com.quarerix.mobile.testing;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.BaseMessage;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.MessageInfo;
import com.quarerix.mobile.model.TextMessage;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * The other side of a private chat: the app's user logs in to IM as the app does, the peer on a
 * device of its own, which keeps what it receives and sends text as the app's chat does.
 */
public class ImPeer {
    public final String uid;
    public final TIMManager device;
    public final List<TIMMessage> received = new ArrayList<TIMMessage>();

    public ImPeer(String uid) throws Exception {
        MyApplication.getInstance().getLiveSignRequest(true);
        Backend.waitFor(() -> MyApplication.getInstance().getLiveSign() != null);
        this.uid = uid;
        Constructor<TIMManager> c = TIMManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        device = c.newInstance();
        TIMUser user = new TIMUser();
        user.setIdentifier(uid);
        device.login(0, user, "sig", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
        device.addMessageListener(list -> received.addAll(list));
    }

    /** Sends text with the card of this peer and the app's user, as the chat screen builds it. */
    public void send(String text) {
        TextMessage message = new TextMessage();
        message.setText(text);
        send(message);
    }

    public void send(BaseMessage message) {
        String me = MyApplication.getInstance().getUserinfo().getUid();
        message.setMessageInfo(new MessageInfo(new MemberInfo("1", "Peer " + uid, uid, "0", "0", "0"),
                new MemberInfo("1", "Me", me, "0", "0", "0")));
        device.getConversation(TIMConversationType.C2C, me).sendMessage(message.buildMessage(),
                new TIMValueCallBack<TIMMessage>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(TIMMessage msg) {
                    }
                });
    }

    /** Forgets every account's conversations, kept by the IM stand-in for the whole run. */
    public static void forgetAllConversations() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(TIMManager.class, "store")).clear();
    }
}
