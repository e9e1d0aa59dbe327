// Stand-in for the Tencent IM SDK (com.tencent, old API): a message of elements. It gets its id when
// built; sending stamps the sender, the time and the conversation it is stored in.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private String msgId = Long.toString(ids.incrementAndGet());
    private String sender = "";
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMConversation conversation;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /** The element at i, or null past the end. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return conversation != null && sender.equals(conversation.owner);
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds since 1970. */
    public long timestamp() {
        return timestamp;
    }

    /** Marks the message deleted; it stays in its conversation with that status. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    void setStatus(TIMMessageStatus status) {
        this.status = status;
    }

    int size() {
        int n = 0;
        for (TIMElem e : elems) {
            n += e.size();
        }
        return n;
    }

    void stamp(String sender, TIMConversation conversation, long timestamp) {
        this.sender = sender;
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    /** The copy a receiver stores: same id, sender, time and elements, in its own conversation. */
    TIMMessage copyFor(TIMConversation conversation) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        copy.msgId = msgId;
        copy.stamp(sender, conversation, timestamp);
        copy.status = TIMMessageStatus.SendSucc;
        return copy;
    }
}
