/*
 * Extends the library's message list adapter. Each row is first bound by the superclass. Its
 * rc_left view then gets a click that opens MineMainActivity for the message's sender. Its
 * read-receipt label is shown or hidden from a boolean resource together with the message's
 * direction and sent status.
 */
package com.example.mask_talk.rong.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.ui.mine.activity.MineMainActivity;

import io.rong.callkit.R;
import io.rong.common.RLog;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;

public class MaskMessageListAdapter extends MessageListAdapter {

    /**
     * Holds the context given to the constructor. bindView uses it both to start the activity and
     * to read the resource.
     */
    public Context mContext;

    public MaskMessageListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void bindView(View v, int position, UIMessage data) {
        // Runs first, so the changes below are applied last and are what the row keeps.
        super.bindView(v, position, data);
        v.findViewById(R.id.rc_left).setOnClickListener(avatar -> {
            Intent intent = new Intent();
            intent.setClass(mContext, MineMainActivity.class);
            intent.putExtra("type", 2);
            // The sender id is parsed as an int, so it must be a decimal string; for example
            // "1024" becomes 1024.
            intent.putExtra("userId", Integer.parseInt(data.getSenderUserId()));
            mContext.startActivity(intent);
        });

        // Stays false when the resource is missing, so the label is then hidden.
        boolean readReceiptRequested = false;
        try {
            readReceiptRequested = mContext.getResources().getBoolean(R.bool.rc_read_receipt);
        } catch (Resources.NotFoundException e) {
            RLog.e("MessageListAdapter", "bindView rc_read_receipt not configure in rc_config.xml", e);
        }
        // Only sent messages show the label. Received rows use GONE, which takes no layout space.
        if (readReceiptRequested && data.getMessageDirection() == Message.MessageDirection.SEND) {
            v.findViewById(R.id.rc_read_receipt).setVisibility(View.VISIBLE);
            // Only READ picks the first text and colour; every other sent status gets the second.
            if (data.getSentStatus() == Message.SentStatus.READ) {
                ((TextView) v.findViewById(R.id.rc_read_receipt)).setText("已读");
                ((TextView) v.findViewById(R.id.rc_read_receipt)).setTextColor(Color.parseColor("#FF666666"));
            } else {
                ((TextView) v.findViewById(R.id.rc_read_receipt)).setText("未读");
                ((TextView) v.findViewById(R.id.rc_read_receipt)).setTextColor(Color.parseColor("#FFD8B077"));
            }
        } else {
            v.findViewById(R.id.rc_read_receipt).setVisibility(View.GONE);
        }
    }
}
