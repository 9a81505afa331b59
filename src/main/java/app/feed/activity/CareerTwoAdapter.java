/*
 * Lists the occupations of one category in the same row layout as CareerAdapter, setting only the
 * name, so no row here is ever highlighted.
 */
package app.feed.activity;

import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.CareerTwoBean;

/**
 * The occupations of one category.
 */
public class CareerTwoAdapter extends BaseAdapter<CareerTwoBean.DataBean> {
    @Override
    public int getLayoutId(int position) {
        return R.layout.item_career;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, CareerTwoBean.DataBean bean) {
        ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getName());
    }
}
