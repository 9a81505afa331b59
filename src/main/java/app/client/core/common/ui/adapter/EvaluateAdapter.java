/*
 * Shows each evaluation as its tag text and count, in the same tag row layout as CommentAdapter.
 */
package app.client.core.common.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.PersionMainBean;

/**
 * A user's evaluations: each tag with how many gave it.
 */
public class EvaluateAdapter extends BaseAdapter<PersionMainBean.UserEvaluateVo> {
    @Override
    public int getLayoutId(int position) {
        return R.layout.item_tag;
    }

    /**
     * The type indexes CommentAdapter.TAGS from 1, so it must be 1 to 6; e.g. type 2 with num 5
     * shows "身材好 5".
     */
    @Override
    public void convert(BaseViewHolder holder, View item, PersionMainBean.UserEvaluateVo bean) {
        ((TextView) item.findViewById(R.id.tv_name)).setText(CommentAdapter.TAGS.get(bean.getType() - 1) + " " + bean.getNum());
    }
}
