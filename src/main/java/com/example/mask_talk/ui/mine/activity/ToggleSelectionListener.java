package com.example.mask_talk.ui.mine.activity;

import android.view.View;

import app.core.lib.base.BaseAdapter;
import app.core.lib.ui.mine.adapter.SelectionAdapter;

import kotlin.jvm.internal.Ref;

/**
 * Toggles a tapped position in the adapter's selection, so tapping twice restores the original
 * state.
 */
public final class ToggleSelectionListener implements BaseAdapter.OnItemClickListener {
    public final Ref.ObjectRef $adapter;

    public ToggleSelectionListener(Ref.ObjectRef adapter) {
        this.$adapter = adapter;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Boxing picks remove(Object), so the position value is removed, not the element at that
        // index.
        if (((SelectionAdapter)this.$adapter.element).getSelected().contains(position)) {
            ((SelectionAdapter)this.$adapter.element).getSelected().remove(Integer.valueOf(position));
        } else {
            ((SelectionAdapter)this.$adapter.element).getSelected().add(position);
        }

        ((SelectionAdapter)this.$adapter.element).refresh();
    }
}
