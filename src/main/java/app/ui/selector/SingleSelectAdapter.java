/*
 * Shows the strings passed to the constructor as a single-choice list, and the row at
 * selectedIndex gets the accent color. Clicking a row makes its position the selection and rebinds
 * the whole list, so the old selection loses its color.
 */
package app.ui.selector;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.mask_talk.R;

import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;

import java.util.List;

public final class SingleSelectAdapter extends BaseAdapter<String> {

    /**
     * Row count and row text come from this list, not from the adapter's own data.
     */
    public final List<String> items;
    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    public int selectedIndex;

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_select_text;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void convert(final BaseViewHolder holder, View item, String bean) {
        if (holder != null) {


            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(this.items.get(holder.getAdapterPosition()));
            if (this.selectedIndex == holder.getAdapterPosition()) {
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(context, R.color.colorNormalText));
            }

            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // notifyDataSetChanged rebinds every row, which is needed because the
                    // previously selected row must be repainted too.
                    SingleSelectAdapter.this.setSelectedIndex(holder.getAdapterPosition());
                    SingleSelectAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Does not refresh rows; a caller changing the selection from outside must notify the adapter.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public SingleSelectAdapter(List<String> items) {
        super();
        this.items = items;
    }
}
