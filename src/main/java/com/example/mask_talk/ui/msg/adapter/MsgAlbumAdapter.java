/*
 * Keeps the picked pictures in a list separate from the adapter's data. A tap toggles the tapped
 * item, redraws only that row, whose check box shows membership in the list, and passes the list
 * to the listener.
 */
package com.example.mask_talk.ui.msg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.utils.image.ImageLoader;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures to pick for the chat: a tap picks or unpicks one, at most nine, and the
 * listener hears the picks in the order they were made.
 */
public class MsgAlbumAdapter extends BaseAdapter<ImageItem> {
    public static final int MAX = 9;
    /**
     * Insertion order is the order of picking, and removing one item keeps the rest in order.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();

    public interface OnSelectChangeListener {
        void onSelectChanged(List<ImageItem> data);
    }

    public MsgAlbumAdapter(Context context, OnSelectChangeListener listener) {
        this.context = context;
        setOnItemClickListener((view, position) -> {
            ImageItem item = data.get(position);
            // remove returns true when the item was already picked, and that unpicks it. Otherwise
            // the item is added, unless nine are already picked; in that case the tap returns with
            // no redraw and no callback. Matching relies on ImageItem's equals.
            if (!selected.remove(item)) {
                if (selected.size() >= MAX) return;
                selected.add(item);
            }
            notifyItemChanged(position);
            // The live list itself is passed, not a copy, so the listener sees later changes as
            // well.
            listener.onSelectChanged(selected);
        });
    }

    public List<ImageItem> imageList() {
        return data;
    }

    /**
     * This is the same live list, so changing it changes which pictures show as picked.
     */
    public ArrayList<ImageItem> selectedImages() {
        return selected;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_msg_album;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, ImageItem bean) {
        ImageLoader.load(context, bean.getPath(), (ImageView) item.findViewById(R.id.iv_image));
        ((CheckBox) item.findViewById(R.id.cb_select)).setChecked(selected.contains(bean));
    }
}
