package com.quarerix.mobile.testing;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.BaseMessage;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.MessageInfo;
import com.quarerix.mobile.model.TextMessage;
import com.tencent.ImDevice;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * The other side of a private chat: the app's user logs in to IM as the app does, the peer on a
 * device of its own, which keeps what it receives and sends messages as the app's chat builds them.
 */
public class ImPeer {
    public final String uid;
    public final ImDevice device;
    public final List<TIMMessage> received;

    public ImPeer(String uid) throws Exception {
        MyApplication.getInstance().getLiveSignRequest(true);
        Backend.waitFor(() -> MyApplication.getInstance().getLiveSign() != null);
        this.uid = uid;
        device = new ImDevice(uid);
        received = device.received;
    }

    public void send(String text) {
        TextMessage message = new TextMessage();
        message.setText(text);
        send(message);
    }

    /** Sends the message with the card of this peer and the app's user, as the chat screen does. */
    public void send(BaseMessage message) {
        String me = MyApplication.getInstance().getUserinfo().getUid();
        message.setMessageInfo(new MessageInfo(new MemberInfo("1", "Peer " + uid, uid, "0", "0", "0"),
                new MemberInfo("1", "Me", me, "0", "0", "0")));
        device.manager.getConversation(TIMConversationType.C2C, me).sendMessage(message.buildMessage(),
                new TIMValueCallBack<TIMMessage>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(TIMMessage msg) {
                    }
                });
    }

    /** Forgets every account's conversations, kept by the IM and RongCloud stand-ins for the whole run. */
    public static void forgetAllConversations() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(TIMManager.class, "store")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(RongIMClient.getInstance(), "conversations")).clear();
    }
}
