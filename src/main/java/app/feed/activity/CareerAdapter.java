/*
 * Lists occupation categories and paints the one at selectedPosition differently. The setter does
 * not refresh rows, so the caller must rebind them to show a change.
 */
package app.feed.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.CareerBean;

/**
 * The occupation categories; the row at selectedPosition is highlighted (none at first).
 */
public class CareerAdapter extends BaseAdapter<CareerBean.DataBean> {
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_career;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, CareerBean.DataBean bean) {
        TextView name = item.findViewById(R.id.tv_name);
        name.setText(bean.getName());
        boolean selected = holder.getAdapterPosition() == selectedPosition;
        // Both looks are set on every bind because rows are recycled; setting only the selected
        // look would leave it on reused rows.
        item.setBackgroundResource(selected ? R.color.white : R.color.colorBackground);
        name.setTextColor(ContextCompat.getColor(context, selected ? R.color.colorAccent : R.color.colorNormalText));
    }
}
