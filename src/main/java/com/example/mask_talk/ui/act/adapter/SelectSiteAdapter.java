/*
 * Lists PoiItem results and marks one index as chosen; the index starts at 0, so the first result
 * is marked before any pick.
 */
package com.example.mask_talk.ui.act.adapter;

import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;

/**
 * The places found around a point or by keyword: name and address, the selected one checked.
 */
public final class SelectSiteAdapter extends BaseAdapter<PoiItem> {
    private int selected;

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_select_site;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, PoiItem bean) {
        ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getTitle());
        ((TextView) item.findViewById(R.id.tv_address)).setText(bean.getSnippet());
        // setSelected only stores the index, so the check moves only after the list is rebound.
        item.findViewById(R.id.iv_select).setVisibility(holder.getAdapterPosition() == selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public PoiItem getSelectedPoi() {
        // Needs a non-empty list with selected inside its range.
        return data.get(selected);
    }
}
