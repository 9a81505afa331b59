/*
 * Displays reward-packet chat messages and lets the receiver claim one. bindView chooses a
 * background and icon from the message direction and a claimed state, where claimed means the
 * content status is "1" or the local message extra is "1". A receiver tapping a packet whose
 * status is "0" calls the gift-receive endpoint; on success the status becomes "1", the updated
 * content is sent to the other party, and the local extra is set to "1" so this copy renders as
 * claimed. transId is overwritten on every bindView call, so it holds the value of the last bound
 * message.
 */
package com.example.mask_talk.rong.provider;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.rong.message.RewardMessage;

import app.main.core.util.DebugLog;
import com.example.mask_talk.utils.user.UserManager;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

/**
 * 红包消息提供者
 */
@ProviderTag(messageContent = RewardMessage.class,showReadState = false)
public class RewardMessageItemProvider extends IContainerItemProvider.MessageProvider<RewardMessage> {
    public String transId;
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.fg_reward_message, null);
        RewardViewHolder holder = new RewardViewHolder();
        holder.container = (RelativeLayout) view.findViewById(R.id.re_red_packer_bg);
        holder.textView = (TextView) view.findViewById(R.id.tv_status);
        holder.icon = (ImageView) view.findViewById(R.id.iv_remind);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(RewardMessage rewardMessage) {
        return new SpannableString("红包");
    }

    @Override
    public void onItemClick(View view, int position, RewardMessage rewardMessage, UIMessage uiMessage) {
        //只有接受者才能点击收红包
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            // Taps by the sender, and statuses other than "0" (including null), are ignored;
            // equals is called on the literal so a null status cannot throw.
            if ("0".equals(rewardMessage.getStatus())) {//红包未领取状态
                received(view.getContext(), rewardMessage, uiMessage);
            }
        }
    }

    @Override
    public void bindView(View view, int position, final RewardMessage rewardMessage, UIMessage uiMessage) {
        RewardViewHolder holder = (RewardViewHolder) view.getTag();

        // Either marker being "1" selects the claimed look: the content status travels inside the
        // message, while the UIMessage extra is set on this device after a successful claim.
        String extra = uiMessage.getExtra();
        DebugLog.log("rewardMessage id",rewardMessage.getMessageUId()+"==="+rewardMessage.getExtra());
        DebugLog.log("message id",uiMessage.getUId()+"@@@"+extra);
        // Senders get the send backgrounds with the icon at the left edge; receivers get the
        // receive backgrounds with the icon at the right edge.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//发送者

            if ("1".equals(rewardMessage.getStatus())) {
                holder.container.setBackgroundResource(R.drawable.red_packet_send_bg);
                setLeftRigt(holder, RelativeLayout.ALIGN_PARENT_LEFT, R.drawable.red_packet_unopened);

            }else if(TextUtils.equals("1",extra)){
                holder.container.setBackgroundResource(R.drawable.red_packet_send_bg);
                setLeftRigt(holder, RelativeLayout.ALIGN_PARENT_LEFT, R.drawable.red_packet_unopened);
            }  else {
                holder.container.setBackgroundResource(R.drawable.red_packet_send_bg_1);
                setLeftRigt(holder, RelativeLayout.ALIGN_PARENT_LEFT, R.drawable.red_packet_opened);
            }
        } else {//接收者
            if ("1".equals(rewardMessage.getStatus())) {
                holder.container.setBackgroundResource(R.drawable.red_packet_receive_bg);
                setLeftRigt(holder, RelativeLayout.ALIGN_PARENT_RIGHT, R.drawable.red_packet_unopened);
            } else if(TextUtils.equals("1",extra)){
                holder.container.setBackgroundResource(R.drawable.red_packet_receive_bg);
                setLeftRigt(holder, RelativeLayout.ALIGN_PARENT_RIGHT, R.drawable.red_packet_unopened);
            } else {
                holder.container.setBackgroundResource(R.drawable.red_packet_receive_bg_1);
                setLeftRigt(holder, RelativeLayout.ALIGN_PARENT_RIGHT, R.drawable.red_packet_opened);
            }
        }
        //设置红包描述文字
        transId = rewardMessage.getTransId();
        // The value is HTML-escaped before it goes inside the font tag, so a character such as <
        // shows as text, not markup; a value of 50 renders as the fixed text around a colored 50.
        holder.textView.setText(Html.fromHtml("打赏您<font color='#F5CD91'>"+TextUtils.htmlEncode(String.valueOf(rewardMessage.getValue()))+"</font>颗钻石"));

    }

    /**
     * Claims the packet on the server using the current user's id and the packet's transId;
     * nothing changes locally unless success is called.
     */
    private void received(Context context, final RewardMessage rewardMessage, final UIMessage uiMessage) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", "" + UserManager.INSTANCE.getUserInfo().getId());
        params.put("transId", rewardMessage.getTransId());
        DebugLog.log("接受到了，发送者的targetId是",uiMessage.getTargetId());
        HttpManager.getInstance().post(Api.giftReceive, params, new MyObserver(context) {
            @Override
            public void success(String result) {
                // Status is set to "1", and the tapped message's UId written in, before sendMsg,
                // so the content sent to the other party already carries the claimed state.
                rewardMessage.setStatus("1");
                rewardMessage.setMessageUId(uiMessage.getUId()+"");
                sendMsg(rewardMessage,uiMessage.getTargetId());
                // The extra is set on the in-memory UIMessage, which the next bindView reads, and
                // also stored by message id through setMessageExtra; the UIMessage is then posted
                // on the kit's event bus.
                uiMessage.setExtra("1");
                RongIM.getInstance().setMessageExtra(uiMessage.getMessageId(), "1", null);
                RongContext.getInstance().getEventBus().post(uiMessage);


            }
        });
    }

    public static class RewardViewHolder {
        public RelativeLayout container;
        public TextView textView;
        public ImageView icon;

    }

    /**
     * Sends the given content as a new private message to targetId, which in received is the
     * conversation's other party.
     */
    private void sendMsg(RewardMessage rewardMessage,String targetId) {
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, rewardMessage);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Moves the icon to one parent edge and sets its image. The opposite alignment rule is removed
     * first, because a recycled row can still hold it and a view aligned to both parent edges is
     * stretched between them. Any verb other than ALIGN_PARENT_RIGHT removes the right rule.
     */
    private void setLeftRigt(RewardViewHolder holder, int verb, int res) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
        if (verb == RelativeLayout.ALIGN_PARENT_RIGHT) {
            param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        }
        param.addRule(verb);
        holder.icon.setLayoutParams(param);
        holder.icon.setImageResource(res);

    }
}
