// Stand-in for RongCloud's client (io.rong.imlib.RongIMClient, old synchronous API) over a local
// in-memory store of conversations: no RongCloud server is reached, so the store only holds what was
// put in with insertMessage (nothing, in a plain run: an empty list and 0 unread).
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Stores a received message in its conversation, which it makes the latest and unread. */
    public synchronized void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Conversation c = conversations.get(type + "/" + targetId);
        if (c == null) {
            c = new Conversation(type, targetId);
            conversations.put(type + "/" + targetId, c);
        }
        c.receive(senderUserId, content, System.currentTimeMillis());
    }

    /** Conversations, the latest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>(conversations.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    public synchronized int getTotalUnreadCount() {
        int n = 0;
        for (Conversation c : conversations.values()) {
            n += c.getUnreadMessageCount();
        }
        return n;
    }

    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(type + "/" + targetId) != null;
    }

    /** Empties the conversation, which stays in the list. */
    public synchronized boolean clearMessages(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(type + "/" + targetId);
        if (c != null) {
            c.clear();
        }
        return c != null;
    }
}
