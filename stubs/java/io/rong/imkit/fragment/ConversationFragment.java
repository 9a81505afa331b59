// Stand-in for RongCloud IMKit's ConversationFragment: one conversation's screen body: its
// stored messages in a ListView (through the adapter from onResolveAdapter) and a RongExtension
// input bar. The target comes from the fragment's arguments or its activity's intent
// ("targetId", as RongIM.startConversation puts it).
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
    private ListView listView;
    private MessageListAdapter adapter;
    private RongExtension extension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fr_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = onResolveAdapter(getContext());
        listView = view.findViewById(R.id.rc_list);
        listView.setAdapter(adapter);
        extension = view.findViewById(R.id.rc_extension);
        extension.setFragment(this, getConversationType(), getTargetId());
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().register(this);
        }
        reload();
    }

    @Override
    public void onDestroyView() {
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().unregister(this);
        }
        super.onDestroyView();
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public String getTargetId() {
        if (getArguments() != null && getArguments().getString("targetId") != null) {
            return getArguments().getString("targetId");
        }
        return getActivity() == null ? null : getActivity().getIntent().getStringExtra("targetId");
    }

    public Conversation.ConversationType getConversationType() {
        // Always PRIVATE in this stub; IMKit's fragment takes the type from the conversation URI
        // of its activity's intent.
        return Conversation.ConversationType.PRIVATE;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /**
     * A user's name or portrait changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        adapter.notifyDataSetChanged();
    }

    /**
     * A message was stored (sent or received).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        if (message.getConversationType() == getConversationType() && message.getTargetId().equals(getTargetId())) {
            reload();
        }
    }

    /**
     * A shown message changed (e.g. its extra).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UIMessage message) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        extension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    private void reload() {
        MessageStore.clearUnread(getConversationType(), getTargetId());
        List<UIMessage> rows = new ArrayList<>();
        // The whole stored history is loaded on each reload, where IMKit's fragment loads history
        // a page at a time.
        for (Message message : MessageStore.getMessages(getConversationType(), getTargetId())) {
            rows.add(UIMessage.obtain(message));
        }
        adapter.setMessages(rows);
        listView.setSelection(rows.size() - 1);
    }
}
