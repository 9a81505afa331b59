/*
 * Binds notices onto the shared message-center row. tv_content is never set here, so it shows
 * whatever the layout itself holds.
 */
package app.ui.conversation.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.NoticeBean;
import com.example.mask_talk.utils.TimeUtil;

/**
 * A notice: its title and time, with a dot until it is read (isLook 2).
 */
public class NoticeAdapter extends BaseAdapter<NoticeBean.DataBean> {
    @Override
    public int getLayoutId(int position) {
        return R.layout.item_message_center;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, NoticeBean.DataBean bean) {
        ((TextView) item.findViewById(R.id.tv_name)).setText(bean.title);
        ((TextView) item.findViewById(R.id.tv_time)).setText(TimeUtil.formatTime(bean.addTime));
        // Only 2 hides the dot; every other value, such as 1, shows it. GONE also frees the dot's
        // space in the row.
        item.findViewById(R.id.view_unread).setVisibility(bean.isLook == 2 ? View.GONE : View.VISIBLE);
    }
}
