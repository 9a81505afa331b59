// Stand-in for RongCloud IMKit's RongContext: the UI kit's state after RongIM.init: its event
// bus (an org.greenrobot EventBus of its own) and the registered message and conversation
// item providers.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageStore;
import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RongContext {
    private static RongContext instance;

    private final Context context;
    private final EventBus eventBus = EventBus.builder()
            .logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider<?>> conversationTemplates = new HashMap<>();

    private RongContext(Context context) {
        this.context = context;
        // Every stored or changed message is told to the UI kit's screens through the bus.
        MessageStore.setChangeListener(eventBus::post);
    }

    /**
     * Null until RongIM.init.
     */
    public static RongContext getInstance() {
        return instance;
    }

    static RongContext init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * A provider replaces the one registered earlier for the same message content.
     */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        messageTemplates.put(tag.messageContent(), provider);
    }

    @SuppressWarnings("unchecked")
    public IContainerItemProvider.MessageProvider<MessageContent> getMessageTemplate(Class<? extends MessageContent> type) {
        return (IContainerItemProvider.MessageProvider<MessageContent>) messageTemplates.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider<?> provider = messageTemplates.get(type);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider<?> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        conversationTemplates.put(tag.conversationType(), provider);
    }

    @SuppressWarnings("unchecked")
    public <T extends io.rong.imkit.model.UIConversation> IContainerItemProvider.ConversationProvider<T> getConversationTemplate(String conversationType) {
        return (IContainerItemProvider.ConversationProvider<T>) conversationTemplates.get(conversationType);
    }
}
