/*
 * Binds each interaction to the shared message-center row: name and content are set as given, and
 * the time is turned into text by TimeUtil.formatTime.
 */
package app.ui.conversation.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.InteractionBean;
import com.example.mask_talk.utils.TimeUtil;

/**
 * An interaction: who, what, when.
 */
public class InteractionAdapter extends BaseAdapter<InteractionBean.DataBean> {
    /**
     * This layout is shared with NoticeAdapter and RewardRecordAdapter, so it must keep tv_name,
     * tv_content and tv_time.
     */
    @Override
    public int getLayoutId(int position) {
        return R.layout.item_message_center;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, InteractionBean.DataBean bean) {
        ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getNickname());
        ((TextView) item.findViewById(R.id.tv_content)).setText(bean.getContent());
        ((TextView) item.findViewById(R.id.tv_time)).setText(TimeUtil.formatTime(bean.getAddTime()));
    }
}
