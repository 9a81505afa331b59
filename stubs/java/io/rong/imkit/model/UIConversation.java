// Stand-in for RongCloud IMKit's UIConversation: a stored conversation as a row of the
// conversation list, with the title, portrait and summary its providers gave.
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation conversation;
    private final String title;
    private final Uri portraitUri;
    private final Spannable content;

    public UIConversation(Conversation conversation, String title, Uri portraitUri, Spannable content) {
        this.conversation = conversation;
        this.title = title;
        this.portraitUri = portraitUri;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return portraitUri;
    }

    public Spannable getConversationContent() {
        return content;
    }

    /**
     * Drafts are not kept by the stand-in.
     */
    public String getDraft() {
        return null;
    }

    /**
     * Private chats have no @-mentions.
     */
    public boolean getMentionedFlag() {
        return false;
    }

    public long getUIConversationTime() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.getSentTime();
    }

    public MessageContent getMessageContent() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getContent();
    }

    public Message.SentStatus getSentStatus() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getSentStatus();
    }

    public String getConversationSenderId() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getSenderUserId();
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return conversation.getNotificationStatus();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }
}
