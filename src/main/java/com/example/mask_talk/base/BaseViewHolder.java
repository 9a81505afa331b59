/*
 * Keeps only the row view; BaseAdapter's subclasses look up child views on every bind.
 */
package com.example.mask_talk.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseAdapter.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
