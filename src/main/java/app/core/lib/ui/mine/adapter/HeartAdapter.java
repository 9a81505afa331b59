/*
 * Binds one listed user into the message-center row: the nickname in the name slot, age and
 * occupation joined by a dot in the content slot, and the add time, formatted by TimeUtil, in the
 * time slot.
 */
package app.core.lib.ui.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.HeartBean;
import com.example.mask_talk.utils.TimeUtil;

/**
 * A user of the heart, black and visitor lists: name, age and career, and when.
 */
public class HeartAdapter extends BaseAdapter<HeartBean.DataBean> {
    @Override
    public int getLayoutId(int position) {
        return R.layout.item_message_center;
    }

    /**
     * All three slots are set on every bind, so a recycled row keeps nothing of its previous user.
     */
    @Override
    public void convert(BaseViewHolder holder, View item, HeartBean.DataBean bean) {
        ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getNickname());
        ((TextView) item.findViewById(R.id.tv_content)).setText(bean.getAgeStr() + " · " + bean.getOccupationTwoName());
        ((TextView) item.findViewById(R.id.tv_time)).setText(TimeUtil.formatTime(bean.getAddTime()));
    }
}
