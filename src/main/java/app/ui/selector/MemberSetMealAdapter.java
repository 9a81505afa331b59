/*
 * Binds VIP package rows. Each row shows a name, an original price labelled in diamonds and a buy
 * price. The row whose adapter position equals selectedIndex is highlighted. The caller changes
 * selectedIndex through setSelectedIndex and must refresh the adapter itself for the highlight to
 * move.
 */
package app.ui.selector;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.MemberSetMealBean;

import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;

public final class MemberSetMealAdapter extends BaseAdapter<MemberSetMealBean.DataBean> {
    /**
     * Only stores the index; no notify call is made, so the rows keep their old look until
     * rebound.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    public int selectedIndex;


    @Override
    public int getLayoutId(int position) {
        return R.layout.item_vip_set_meal;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, MemberSetMealBean.DataBean bean) {
        if (holder != null) {
            TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_name);

            nameView.setText(bean.getName());
            TextView oldNumView = (TextView) holder.itemView.findViewById(R.id.tv_old_num);
            TextView newNumView = (TextView) holder.itemView.findViewById(R.id.tv_new_num);
            // With an original price of 100 and a buy price of 80, the row shows "100钻石" and "80".
            oldNumView.setText(bean.getOriginalPrice() + "钻石");
            newNumView.setText(bean.getBuyPrice() + "");
            // Both branches set every style, so a recycled row never keeps the previous row's
            // selected look.
            if (holder.getAdapterPosition() == this.selectedIndex) {
                // ll_main gets the selected state, and the text and divider switch to white.
                holder.itemView.findViewById(R.id.ll_main).setSelected(true);
                nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                oldNumView.setTextColor(ContextCompat.getColor(context, R.color.white));
                newNumView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.itemView.findViewById(R.id.view_line).setBackgroundResource(R.color.white);
            } else {
                // The unselected state resets ll_main and paints the text and divider with
                // colorNormalText2.
                holder.itemView.findViewById(R.id.ll_main).setSelected(false);
                nameView.setTextColor(ContextCompat.getColor(context, R.color.colorNormalText2));
                oldNumView.setTextColor(ContextCompat.getColor(context, R.color.colorNormalText2));
                newNumView.setTextColor(ContextCompat.getColor(context, R.color.colorNormalText2));
                holder.itemView.findViewById(R.id.view_line).setBackgroundResource(R.color.colorNormalText2);
            }
        }
    }

}
