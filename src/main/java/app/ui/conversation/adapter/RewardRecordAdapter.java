/*
 * Binds reward records onto the shared message-center row, joining the direction, gift name and
 * diamond count into one content line.
 */
package app.ui.conversation.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.RewardRecordBean;
import com.example.mask_talk.utils.TimeUtil;

/**
 * A reward: given to or received from someone, the gift and its diamonds.
 */
public class RewardRecordAdapter extends BaseAdapter<RewardRecordBean.DataBean> {
    @Override
    public int getLayoutId(int position) {
        return R.layout.item_message_center;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, RewardRecordBean.DataBean bean) {
        ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getNickname());
        // Type 1 reads as given (送出); any other type, not just 2, reads as received (收到). E.g.
        // type 1, gift "花", 5 diamonds gives "送出 花 5钻石".
        String way = bean.getType() == 1 ? "送出 " : "收到 ";
        ((TextView) item.findViewById(R.id.tv_content)).setText(way + bean.getGiftName() + " " + bean.getDiamond() + "钻石");
        ((TextView) item.findViewById(R.id.tv_time)).setText(TimeUtil.formatTime(bean.getAddTime()));
    }
}
