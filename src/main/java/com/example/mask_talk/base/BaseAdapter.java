/*
 * Turns a list into RecyclerView rows: getItemViewType hands the row's layout id to
 * onCreateViewHolder, which inflates it, and onBindViewHolder wires the click and calls convert
 * with the item. Subclasses edit data directly and then call refresh, since nothing here notifies
 * on edits.
 */
package com.example.mask_talk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over the list data: each row is getLayoutId(position) inflated and
 * filled by convert; a tap on a row goes to the item click listener.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public List<T> data = new ArrayList<>();
    public Context context;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public abstract int getLayoutId(int position);

    public abstract void convert(BaseViewHolder holder, View item, T bean);

    public List<T> getData() {
        return data;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With the layout id as the view type, rows with different layouts are never recycled into
        // each other.
        return getLayoutId(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context stays null until the first row is created.
        context = parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, so it follows moves; for a row being removed
                // it can be RecyclerView.NO_POSITION.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // For a position past the end of data, convert receives null.
        convert(holder, holder.itemView, position < data.size() ? data.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
