package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests: another device on the in-process IM, logged in as its own account, with its own groups
 * and the messages that reach it.
 */
public class ImDevice {

    public final TIMManager manager = new TIMManager();
    public final TIMGroupManager groups = new TIMGroupManager(manager);
    public final List<TIMMessage> received = new ArrayList<TIMMessage>();

    public ImDevice(String uid) {
        TIMUser user = new TIMUser();
        user.setIdentifier(uid);
        manager.login(0, user, "sign-" + uid, new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
        manager.addMessageListener(new TIMMessageListener() {
            public boolean onNewMessages(List<TIMMessage> list) {
                received.addAll(list);
                return false;
            }
        });
    }

    /** Joins the group and says text in it, as the user (a custom element) the live rooms show. */
    public void say(String group, String text, String userJson) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(group, elem, userJson);
    }

    /** Joins the group and sends custom data (a live room's event) in it, as the user. */
    public void custom(String group, String data, String userJson) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        send(group, elem, userJson);
    }

    private void send(String group, TIMElem elem, String userJson) {
        groups.applyJoinGroup(group, "", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMCustomElem user = new TIMCustomElem();
        user.setData(userJson.getBytes());
        msg.addElement(user);
        manager.getConversation(TIMConversationType.Group, group).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMMessage sent) {
            }
        });
    }

    /** The custom data and texts of the messages received, in order. */
    public String texts() {
        StringBuilder all = new StringBuilder();
        for (TIMMessage msg : received) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                all.append(elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText()
                        : elem instanceof TIMCustomElem ? new String(((TIMCustomElem) elem).getData()) : "").append('\n');
            }
        }
        return all.toString();
    }
}
