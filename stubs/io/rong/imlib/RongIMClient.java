// Stand-in for RongCloud's client (io.rong.imlib.RongIMClient, old synchronous API). No RongCloud
// server is reached: its private conversations are those the IM stand-in (com.tencent) carries for
// the signed-in user, where the app's chats run, joined by target with the ones kept in a local
// in-memory store (what insertMessage put there: the history import). The user's own messages are
// not unread.
package io.rong.imlib;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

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

    /** Stores a message in its conversation, which it makes the latest; unread unless the user sent it. */
    public synchronized void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Conversation c = conversations.get(type + "/" + targetId);
        if (c == null) {
            c = new Conversation(type, targetId);
            conversations.put(type + "/" + targetId, c);
        }
        c.receive(senderUserId, content, System.currentTimeMillis(), targetId.equals(senderUserId) ? 1 : 0);
    }

    /** Conversations of the local store and the IM chats, one per target, the latest first. */
    public synchronized List<Conversation> getConversationList() {
        Map<String, Conversation> joined = new LinkedHashMap<String, Conversation>();
        for (Conversation c : conversations.values()) {
            joined(joined, c.getTargetId()).receive(c.getSenderUserId(), c.getLatestMessage(), c.getSentTime(), c.getUnreadMessageCount());
        }
        TIMManager im = TIMManager.getInstance();
        // the IM stand-in's lock: no message comes in while its chats are read
        synchronized (TIMManager.class) {
            for (long i = 0; i < im.getConversationCount(); i++) {
                TIMConversation c = im.getConversationByIndex(i);
                if (c.getType() == TIMConversationType.C2C && !c.getPeer().isEmpty()) {
                    TIMMessage last = c.getLastMsgs(1).get(0);
                    joined(joined, c.getPeer()).receive(last.getSender(), content(last.getElement(0)), last.timestamp() * 1000,
                            (int) c.getUnreadMessageNum());
                }
            }
        }
        List<Conversation> list = new ArrayList<Conversation>(joined.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    private static Conversation joined(Map<String, Conversation> joined, String targetId) {
        Conversation c = joined.get(targetId);
        if (c == null) {
            c = new Conversation(Conversation.ConversationType.PRIVATE, targetId);
            joined.put(targetId, c);
        }
        return c;
    }

    /** The message body the app's chats send first: a text, picture or voice; else a card. */
    private static MessageContent content(TIMElem elem) {
        if (elem instanceof TIMTextElem) {
            return new TextMessage(((TIMTextElem) elem).getText());
        }
        if (elem instanceof TIMImageElem) {
            return new ImageMessage();
        }
        return elem instanceof TIMSoundElem ? new VoiceMessage() : new RichContentMessage();
    }

    public synchronized int getTotalUnreadCount() {
        int n = 0;
        for (Conversation c : getConversationList()) {
            n += c.getUnreadMessageCount();
        }
        return n;
    }

    /** Drops the conversation from the list, the IM chat until its next message. */
    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean chat = TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, targetId);
        return conversations.remove(type + "/" + targetId) != null || chat;
    }

    /** Empties the conversation: one of the local store stays in the list, an IM chat leaves it. */
    public synchronized boolean clearMessages(Conversation.ConversationType type, String targetId) {
        boolean chat = TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, targetId);
        Conversation c = conversations.get(type + "/" + targetId);
        if (c != null) {
            c.clear();
        }
        return c != null || chat;
    }
}
