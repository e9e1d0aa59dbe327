// Stand-in for the Tencent IM SDK (com.tencent, old API): one account's conversation with a peer or
// a group, holding its messages (oldest first) and which of them are read.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<TIMMessage>();
    /** Set by deleteConversation: left out of the list until the next message. */
    boolean hidden;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        msg.setStatus(TIMMessageStatus.Sending);
        final int code = TIMManager.send(this, msg);
        if (code != 0) {
            msg.setStatus(TIMMessageStatus.SendFail);
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess(msg);
                } else {
                    cb.onError(code, "send failed: " + code);
                }
            }
        });
    }

    public long getUnreadMessageNum() {
        synchronized (TIMManager.class) {
            long n = 0;
            for (TIMMessage m : messages) {
                if (!m.read && !m.isSelf()) {
                    n++;
                }
            }
            return n;
        }
    }

    public void setReadMessage() {
        setReadMessage(null);
    }

    /** Marks msg and every older message read; all of them when msg is null. */
    public void setReadMessage(TIMMessage msg) {
        synchronized (TIMManager.class) {
            int end = msg == null ? messages.size() - 1 : indexOf(msg);
            for (int i = 0; i <= end; i++) {
                messages.get(i).read = true;
            }
        }
    }

    /** Up to n messages older than anchor (the newest n when anchor is null), newest first. */
    public void getLocalMessage(int n, TIMMessage anchor, final TIMValueCallBack<List<TIMMessage>> cb) {
        final List<TIMMessage> page = page(n, anchor);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(page);
            }
        });
    }

    /** As getLocalMessage: this process holds all history there is. */
    public void getMessage(int n, TIMMessage anchor, TIMValueCallBack<List<TIMMessage>> cb) {
        getLocalMessage(n, anchor, cb);
    }

    public List<TIMMessage> getLastMsgs(long n) {
        return page((int) n, null);
    }

    private List<TIMMessage> page(int n, TIMMessage anchor) {
        synchronized (TIMManager.class) {
            int end = anchor == null ? messages.size() : indexOf(anchor);
            List<TIMMessage> page = new ArrayList<TIMMessage>();
            for (int i = end - 1; i >= 0 && page.size() < n; i--) {
                page.add(messages.get(i));
            }
            return page;
        }
    }

    private int indexOf(TIMMessage msg) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msg.getMsgId())) {
                return i;
            }
        }
        return -1;
    }
}
