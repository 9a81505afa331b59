// Stand-in for the RongCloud IM server and local message database: every message and
// conversation kept in memory for this process, and the tokens the server gave. receive() is how a
// caller (e.g. a test) puts in a message that the server would deliver.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class MessageStore {
    private static final List<Message> messages = new ArrayList<>();
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static int nextMessageId = 1;
    private static Consumer<Object> changeListener;
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private MessageStore() {
    }

    /**
     * A message from senderUserId arrives: it is stored, the registered OnReceiveMessageListener
     * gets it, and the UI kit is told.
     */
    public static Message receive(String senderUserId, Conversation.ConversationType type, MessageContent content) {
        Message message = Message.obtain(senderUserId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        insert(message);
        RongIMClient.OnReceiveMessageListener listener = RongIMClient.getOnReceiveMessageListener();
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        changed(message);
        return message;
    }

    /**
     * A new token for the user, as the server gives one to the app's backend; connecting with it
     * signs that user in.
     */
    public static String token(String userId) {
        String token = userId + ":" + UUID.randomUUID();
        tokens.put(token, userId);
        return token;
    }

    /** The user the server gave that token to, or null. */
    static String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /**
     * Stores a message (id, UId and time are given here) and updates its conversation.
     */
    public static void insert(Message message) {
        message.setMessageId(nextMessageId++);
        message.setUId(UUID.randomUUID().toString());
        message.setSentTime(System.currentTimeMillis());
        messages.add(message);
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = conversations.remove(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
        }
        conversation.setLatestMessage(message);
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        // Re-inserted last, so the map keeps conversations in order of their latest message.
        conversations.put(key, conversation);
    }

    public static Message getMessage(int messageId) {
        for (Message message : messages) {
            if (message.getMessageId() == messageId) {
                return message;
            }
        }
        return null;
    }

    public static List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        for (Message message : messages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Newest conversation first.
     */
    public static List<Conversation> getConversations() {
        List<Conversation> result = new ArrayList<>(conversations.values());
        java.util.Collections.reverse(result);
        return result;
    }

    public static void clearUnread(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
    }

    public static void clear() {
        messages.clear();
        conversations.clear();
    }

    /**
     * The UI kit's hook: told of every stored or changed message.
     */
    public static void setChangeListener(Consumer<Object> listener) {
        changeListener = listener;
    }

    public static void changed(Object event) {
        if (changeListener != null) {
            changeListener.accept(event);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }
}
