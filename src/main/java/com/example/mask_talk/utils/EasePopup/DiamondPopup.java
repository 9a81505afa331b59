/*
 * Shows the balance and a four-column gift grid in a bottom popup and tracks the chosen gift by
 * its position. Giving posts the sender, the receiver and the gift id. Only on success does the
 * popup build the chat message, with the gift's diamonds and name, the returned transaction id and
 * status "0", and send it privately through RongIM before closing. The only state the popup
 * changes is the chosen position; the gift list is copied into the adapter once, in onCreate.
 */
package com.example.mask_talk.utils.EasePopup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.RewardGiftBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.BaseBean;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.ParameterizedObserver;
import com.example.mask_talk.rong.message.RewardMessage;
import com.example.mask_talk.utils.user.UserManager;
import com.lxj.xpopup.core.BottomPopupView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat's gift panel: the user's diamonds and the gifts (the first one chosen). Giving the
 * chosen gift goes through the server, which answers the reward's transaction id; the reward is
 * then sent to the chat partner as an unclaimed RewardMessage.
 */
public class DiamondPopup extends BottomPopupView {
    private final String targetId;
    private final RewardGiftBean bean;
    /**
     * Position in the adapter's list, 0 at first, so the first gift stays chosen until another is
     * tapped.
     */
    private int chosen;

    public DiamondPopup(@NonNull Context context, String targetId, RewardGiftBean bean) {
        super(context);
        this.targetId = targetId;
        this.bean = bean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_diamond;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_balance)).setText("我的钻石：" + bean.getData().getBalance());
        RecyclerView gifts = findViewById(R.id.rv_gift);
        gifts.setLayoutManager(new GridLayoutManager(getContext(), 4));
        BaseAdapter<RewardGiftBean.GiftBean> adapter = new BaseAdapter<RewardGiftBean.GiftBean>() {
            @Override
            public int getLayoutId(int position) {
                return R.layout.item_gift;
            }

            @Override
            public void convert(BaseViewHolder holder, View item, RewardGiftBean.GiftBean gift) {
                ((TextView) item.findViewById(R.id.tv_gift_name)).setText(gift.getName());
                ((TextView) item.findViewById(R.id.tv_gift_diamond)).setText(gift.getDiamond() + "钻石");
                // The chosen row gets the selected background, and 0 clears any background a
                // recycled row still had.
                item.setBackgroundResource(holder.getAdapterPosition() == chosen ? R.drawable.bg_gift_selected : 0);
            }
        };
        // The gift list is copied into the adapter once, and chosen indexes this copy.
        adapter.data.addAll(bean.getData().getGiftList());
        adapter.setOnItemClickListener((view, position) -> {
            // refresh redraws every row, so the old choice loses its background and the new one
            // gains it.
            chosen = position;
            adapter.refresh();
        });
        gifts.setAdapter(adapter);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        // The gift is looked up when give is tapped, so the latest choice is the one given.
        findViewById(R.id.tv_give).setOnClickListener(v -> give(adapter.data.get(chosen)));
    }

    private void give(RewardGiftBean.GiftBean gift) {
        Map<String, Object> params = new HashMap<>();
        // The sender is the cached user, and the receiver is the chat partner this popup was built
        // for.
        params.put("userId", UserManager.INSTANCE.getUserInfo().getId());
        params.put("beUserId", targetId);
        params.put("giftId", gift.getId());
        HttpManager.getInstance().post(Api.giveGift, params, new ParameterizedObserver<String>(getContext()) {
            @Override
            public void success(BaseBean<String> answer) {
                RewardMessage reward = new RewardMessage();
                // The message carries the gift's diamond count as text and its name as the
                // description, e.g. a gift of 52 diamonds gives the value "52".
                reward.setValue(String.valueOf(gift.getDiamond()));
                reward.setDesc(gift.getName());
                // The answer's data is the transaction id, which ties the chat message to this
                // reward on the server.
                reward.setTransId(answer.getData());
                reward.setStatus("0");
                // Sent in a private conversation with the receiver. No callback is passed, so the
                // popup closes right away without waiting for the send result.
                RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, reward), null, null, null);
                dismiss();
            }
        });
    }
}
