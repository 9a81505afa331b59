// Stand-in for RongCloud IMKit's ConversationListFragment: the stored conversations of the types
// that setUri names (query parameter names, e.g. "private"), newest first, through the adapter
// from onResolveAdapter and the registered conversation providers. A tap opens the conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;
    private Set<Conversation.ConversationType> types;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = onResolveAdapter(getContext());
        ListView listView = view.findViewById(R.id.rc_list);
        listView.setEmptyView(view.findViewById(R.id.rc_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            UIConversation conversation = adapter.getItem(position);
            RongIM.getInstance().startConversation(getContext(), conversation.getConversationType(),
                    conversation.getConversationTargetId(), conversation.getUIConversationTitle());
        });
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().unregister(this);
        }
        super.onDestroyView();
    }

    public void setUri(Uri uri) {
        types = new HashSet<>();
        // Only the parameter names count; their values, which in IMKit decide whether a type's
        // conversations are merged into one row, are ignored, and a name that matches no type adds
        // nothing.
        for (String name : uri.getQueryParameterNames()) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equals(name)) {
                    types.add(type);
                }
            }
        }
        reload();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        reload();
    }

    private void reload() {
        if (adapter == null) {
            return;
        }
        RongContext rongContext = RongContext.getInstance();
        List<UIConversation> rows = new ArrayList<>();
        for (Conversation conversation : MessageStore.getConversations()) {
            if (types != null && !types.contains(conversation.getConversationType())) {
                continue;
            }
            IContainerItemProvider.ConversationProvider<UIConversation> provider =
                    rongContext.getConversationTemplate(conversation.getConversationType().getName());
            String targetId = conversation.getTargetId();
            MessageContent content = conversation.getLatestMessage().getContent();
            IContainerItemProvider.MessageProvider<MessageContent> messageProvider =
                    rongContext.getMessageTemplate(content.getClass());
            Spannable summary = messageProvider == null ? null : messageProvider.getContentSummary(content);
            rows.add(new UIConversation(conversation, provider.getTitle(targetId), provider.getPortraitUri(targetId), summary));
        }
        adapter.setConversations(rows);
    }
}
