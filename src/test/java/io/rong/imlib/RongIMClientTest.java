package io.rong.imlib;

import static org.junit.Assert.assertEquals;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;

public class RongIMClientTest {
    @Test
    public void removingAConversationDropsItAndItsUnreadMessages() {
        RongIMClient client = RongIMClient.getInstance();
        client.insertMessage(Conversation.ConversationType.PRIVATE, "7", "7", new TextMessage("a"));
        client.insertMessage(Conversation.ConversationType.PRIVATE, "8", "8", new TextMessage("b"));
        client.insertMessage(Conversation.ConversationType.PRIVATE, "8", "8", new TextMessage("c"));
        assertEquals(3, client.getTotalUnreadCount());

        client.removeConversation(Conversation.ConversationType.PRIVATE, "8");
        assertEquals(1, client.getConversationList().size());
        assertEquals("7", client.getConversationList().get(0).getTargetId());
        assertEquals(1, client.getTotalUnreadCount());
    }
}
