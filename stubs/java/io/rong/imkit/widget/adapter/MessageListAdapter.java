// Stand-in for RongCloud IMKit's MessageListAdapter: the rows of a conversation; each row's body
// is drawn by the message item provider registered for the message's content.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageListAdapter extends BaseAdapter {
    private static final long TIME_GAP = 5 * 60 * 1000L;

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<UIMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
    }

    /**
     * Own messages on the right, the other side's on the left; the time shows above a message
     * that comes more than five minutes after the one before.
     */
    public void bindView(View v, int position, final UIMessage data) {
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        v.findViewById(R.id.rc_left).setVisibility(send ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.rc_right).setVisibility(send ? View.VISIBLE : View.GONE);
        ((LinearLayout) v.findViewById(R.id.rc_layout)).setGravity(send ? Gravity.END : Gravity.START);
        // The read receipt is always hidden here, whatever the provider's ProviderTag sets for
        // showReadState, unlike IMKit, which can show it for such providers.
        v.findViewById(R.id.rc_read_receipt).setVisibility(View.GONE);

        TextView time = v.findViewById(R.id.rc_time);
        boolean showTime = position == 0 || data.getSentTime() - getItem(position - 1).getSentTime() > TIME_GAP;
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(data.getSentTime())));

        FrameLayout container = v.findViewById(R.id.rc_content);
        final IContainerItemProvider.MessageProvider<MessageContent> provider =
                RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        // A content type with no registered provider leaves an empty row here, where IMKit falls
        // back to a provider for unknown messages.
        if (provider == null) {
            container.removeAllViews();
            container.setTag(null);
            container.setOnClickListener(null);
            return;
        }
        if (container.getTag() != provider) {
            container.removeAllViews();
            container.addView(provider.newView(context, container));
            container.setTag(provider);
        }
        final View body = container.getChildAt(0);
        provider.bindView(body, position, data.getContent(), data);
        container.setOnClickListener(view -> provider.onItemClick(body, position, data.getContent(), data));
    }
}
