/*
 * A province is highlighted by either of two independent marks: its row position equals
 * selectPosition, or its id equals the id given to setSelectedId. Both are read when a row is
 * bound, so a change shows only once the rows are redrawn.
 */
package com.example.mask_talk.ui.site.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.SiteBean;

/**
 * The provinces of a site popup; the one at selectPosition is highlighted.
 */
public class ProvinceAdapter extends BaseAdapter<SiteBean.Province> {
    /**
     * -1 matches no row, so nothing is highlighted by position until this is set.
     */
    public int selectPosition = -1;
    /**
     * Null until setSelectedId is called; the null check below keeps the comparison from unboxing
     * null.
     */
    private Integer selectedId;

    /** Highlights the province with that id as well. */
    public void setSelectedId(int id) {
        selectedId = id;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_select_text;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, SiteBean.Province bean) {
        TextView name = item.findViewById(R.id.tv_name);
        name.setText(bean.getName());
        // && binds tighter than ||, so a row is highlighted when its position matches, or when an
        // id is set and equals this province's id.
        name.setTextColor(ContextCompat.getColor(context, holder.getAdapterPosition() == selectPosition
                || selectedId != null && bean.getId() == selectedId
                ? R.color.colorAccent : R.color.colorNormalText));
    }
}
