/*
 * Wraps a TIMMessage together with a MessageInfo payload that travels as JSON inside a
 * TIMCustomElem. buildMessage creates a new TIMMessage, adds the serialized info element, records
 * the message id in tag and binds the message, so the info must be set before building. Accessors
 * that read the bound message fall back to 0, "empty" or null, and delete does nothing, when no
 * message is bound.
 */
package com.quarerix.mobile.model;

import com.google.gson.Gson;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

public class BaseMessage {
    /**
     * Starts at 0 until setType is called and is also what getItemViewType returns.
     */
    private int type = 0;
    private TIMMessage timMessage;
    private MessageInfo info;
    protected Gson gson = new Gson();
    protected String tag;

    public void bindTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /**
     * 删除
     */
    public void delete() {
        if (timMessage != null) {
            timMessage.remove();
        }
    }

    public long getTimestamp() {
        return timMessage != null ? timMessage.timestamp() : 0;
    }

    public String getPeer() {
        return timMessage != null ? timMessage.getConversation().getPeer() : "empty";
    }

    /**
     * Decodes the bytes with the platform default charset before parsing the JSON, matching the
     * plain getBytes() used in buildMessageInfo.
     */
    public void setMessageInfo(byte[] data) {
        String dataStr = new String(data);
        info = gson.fromJson(dataStr, MessageInfo.class);
    }

    public void setMessageInfo(MemberInfo sender, MemberInfo receiver) {
        info = new MessageInfo(sender, receiver);
    }

    public void setMessageInfo(MessageInfo info) {
        this.info = info;
    }

    public MessageInfo getInfo() {
        return info;
    }

    public TIMMessageStatus getStatus() {
        return timMessage != null ? timMessage.status() : null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Subclasses call this to append the JSON payload element after their own elements.
     */
    protected TIMCustomElem buildMessageInfo() {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(gson.toJson(getInfo(), MessageInfo.class).getBytes());
        return elem;
    }

    public TIMMessage buildMessage() {
        TIMMessage timMessage = new TIMMessage();
        timMessage.addElement(buildMessageInfo());
        // tag is taken only here, so getTag returns null until buildMessage has run.
        tag = timMessage.getMsgId();
        bindTIMMessage(timMessage);
        return timMessage;
    }

    public int getItemViewType() {
        return type;
    }

    public TIMMessage getMessage() {
        return timMessage != null ? timMessage : null;
    }

    public String getTag() {
        return tag;
    }
}
