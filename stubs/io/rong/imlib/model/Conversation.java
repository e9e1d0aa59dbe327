// Stand-in for RongCloud's conversation (io.rong.imlib.model.Conversation): the latest message of a
// conversation with one target, when it was sent (milliseconds) and how many messages are unread.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }

    private final ConversationType type;
    private final String targetId;
    private MessageContent latestMessage;
    private String senderUserId;
    private long sentTime;
    private long receivedTime;
    private int unreadCount;

    public Conversation(ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    /** No titles are kept here; the app then names the conversation from the message extra. */
    public String getConversationTitle() {
        return null;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public int getUnreadMessageCount() {
        return unreadCount;
    }

    /** Takes in messages sent at time, the latest unless a later one is here; unread of them add to the count. */
    public void receive(String senderUserId, MessageContent content, long time, int unread) {
        if (latestMessage == null || time >= sentTime) {
            this.senderUserId = senderUserId;
            this.latestMessage = content;
            this.sentTime = time;
            this.receivedTime = time;
        }
        unreadCount += unread;
    }

    public void clear() {
        latestMessage = null;
        unreadCount = 0;
    }
}
