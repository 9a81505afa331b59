// Stand-in for RongCloud IMKit's RongIM: the IM kit's entry point. Connects with a token the IM
// server stand-in gave, keeps messages in the in-memory MessageStore, and opens the app's own
// conversation screen.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashSet;
import java.util.Set;

public class RongIM {
    /**
     * The app's screen that shows one conversation (it hosts a ConversationFragment).
     */
    public static final String CONVERSATION_ACTIVITY = "com.example.mask_talk.ui.msg.ChatActivity";

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM instance = new RongIM();
    private static final Set<Class<? extends MessageContent>> messageTypes = new LinkedHashSet<>();

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Sets up the UI kit once, with the default providers for text, image and location messages
     * and private conversations (the app's registrations replace them).
     */
    public static void init(Context context) {
        if (RongContext.getInstance() != null) {
            return;
        }
        RongContext rongContext = RongContext.init(context);
        rongContext.registerMessageTemplate(new TextMessageItemProvider());
        rongContext.registerMessageTemplate(new ImageMessageItemProvider());
        rongContext.registerMessageTemplate(new LocationMessageItemProvider());
        rongContext.registerConversationTemplate(new PrivateConversationProvider());
    }

    public static void connect(String token, RongIMClient.ConnectCallbackEx callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored and every answer is kept in the in-memory cache, whereas in
        // IMKit this flag decides whether the kit caches the provider's user info.
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getCurrentUserId();
    }

    public void logout() {
        RongIMClient.logout();
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider<?> provider) {
        RongContext.getInstance().registerConversationTemplate(provider);
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * Opens the app's conversation screen with the extras "targetId" and "title".
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        // The conversation type goes unused here; IMKit instead starts the screen with an implicit
        // view intent whose URI path names the type and whose query carries the target id and
        // title.
        Intent intent = new Intent();
        intent.setClassName(context, CONVERSATION_ACTIVITY);
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setMessageExtra(int messageId, String value, RongIMClient.ResultCallback<Boolean> callback) {
        Message message = MessageStore.getMessage(messageId);
        if (message != null) {
            message.setExtra(value);
        }
        if (callback != null) {
            if (message != null) {
                callback.onSuccess(true);
            } else {
                callback.onError(RongIMClient.ErrorCode.UNKNOWN);
            }
        }
    }

    /**
     * Stores the message as sent by the current user, then calls onAttached and onSuccess.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        // Nothing goes to a server, and pushContent and pushData are ignored: the callback gets
        // onAttached and onSuccess within this call, where IMKit reports them asynchronously after
        // the server replies.
        attach(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        message.setSentStatus(Message.SentStatus.SENT);
        if (callback != null) {
            callback.onSuccess(message);
        }
        MessageStore.changed(message);
    }

    /**
     * As sendMessage; nothing is uploaded, so the progress goes straight to 100.
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        attach(message);
        if (callback != null) {
            callback.onAttached(message);
            callback.onProgress(message, 100);
        }
        message.setSentStatus(Message.SentStatus.SENT);
        if (callback != null) {
            callback.onSuccess(message);
        }
        MessageStore.changed(message);
    }

    private void attach(Message message) {
        message.setSenderUserId(getCurrentUserId());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        MessageStore.insert(message);
    }
}
