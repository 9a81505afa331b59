/*
 * Toggles the tapped position in the comment adapter's selected collection, then calls refresh so
 * the list redraws with the new state.
 */
package com.example.mask_talk.ui.mine.activity;

import android.view.View;

import com.example.mask_talk.base.BaseAdapter;
import app.client.core.common.ui.adapter.CommentAdapter;

import kotlin.jvm.internal.Ref;

public final class ToggleSelectionListener implements BaseAdapter.OnItemClickListener {
    public final Ref.ObjectRef adapter;

    public ToggleSelectionListener(Ref.ObjectRef adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Example: with selected {1, 3}, tapping 3 leaves {1} and tapping 2 gives {1, 2, 3}. The
        // removal passes Integer.valueOf so it removes by value; on a List, remove(int) would
        // remove by index.
        if (((CommentAdapter)this.adapter.element).getSelected().contains(position)) {
            ((CommentAdapter)this.adapter.element).getSelected().remove(Integer.valueOf(position));
        } else {
            ((CommentAdapter)this.adapter.element).getSelected().add(position);
        }

        ((CommentAdapter)this.adapter.element).refresh();
    }
}
