/*
 * Lets the user pick up to maxSelect strings from a list. Each click on a row's text toggles its
 * adapter position in selectedPositions and restyles that row directly. convert restores the style
 * from the same list when rows are rebound. getSelectedText joins the picks into one string, in
 * the order they were picked.
 */
package app.ui.selector;

import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.mask_talk.R;

import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import common.lib.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MultiSelectAdapter extends BaseAdapter<String> {

    /**
     * The default cap is 3; setMaxSelect changes it, and lowering it does not drop picks already
     * made.
     */
    public int maxSelect = 3;
    /**
     * Holds positions in click order, each at most once, because a position already present is
     * removed instead of added.
     */
    public List<Integer> selectedPositions = new ArrayList<>();

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_select_text;
    }

    @Override
    public void convert(final BaseViewHolder holder, View item, String bean) {
        if (holder != null) {
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(bean);
            final TextPaint paint = ((TextView) holder.itemView.findViewById(R.id.tv_name)).getPaint();
            // A recycled row shows its own position's pick, not the one it was last bound to.
            boolean picked = getSelectedPositions().contains(holder.getAdapterPosition());
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(context, picked ? R.color.colorAccent : R.color.colorNormalText));
            paint.setFakeBoldText(picked);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Removing a pick is checked first, so a full selection can still be reduced.
                    if (getSelectedPositions().contains(holder.getAdapterPosition())) {
                        // The Integer cast makes remove drop the matching value, not the element
                        // at that index.
                        getSelectedPositions().remove((Integer) holder.getAdapterPosition());
                        TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_name);
                        nameView.setTextColor(ContextCompat.getColor(context, R.color.colorNormalText));
                        paint.setFakeBoldText(false);
                    } else if (getSelectedPositions().size() >= getMaxSelect()) {
                        ToastUtils.with(context).show("最多选择" + getMaxSelect() + "项");
                    } else {
                        getSelectedPositions().add((Integer) holder.getAdapterPosition());
                        // The paint was taken from this row's TextView at bind time, so changing
                        // it to bold affects this row.
                        paint.setFakeBoldText(true);
                        TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_name);
                        nameView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    }
                }
            });
        }
    }

    public final int getMaxSelect() {
        return this.maxSelect;
    }

    public final void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public final List<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    // Joins the selected items with "/".
    public final String getSelectedText() {
        String str = "";
        // With data [A, B, C, D] picked at 2, then 0, selectedPositions is [2, 0]: 2 is not the
        // last pick, so "C/" is added, then "A", giving "C/A".
        Iterator<Integer> iterator = this.selectedPositions.iterator();
        while (iterator.hasNext()) {
            int index = iterator.next();
            // Only the last pick gets no trailing slash; with no picks the result stays empty.
            if (this.selectedPositions.get(this.selectedPositions.size() - 1) != index) {
                str += data.get(index) + "/";
            } else {
                str += data.get(index);
            }
        }
        return str;
    }
}
