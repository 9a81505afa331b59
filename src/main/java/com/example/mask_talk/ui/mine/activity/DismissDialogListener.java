/*
 * Closes the dialog in a shared holder when the bound view is clicked. The holder is read on each
 * click, so it must be filled before the first click.
 */
package com.example.mask_talk.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class DismissDialogListener implements View.OnClickListener {
    /**
     * The element must be a Dialog by click time; if it is null, dismiss throws.
     */
    public final Ref.ObjectRef selectTypeDialog;

    public DismissDialogListener(Ref.ObjectRef selectTypeDialog) {
        this.selectTypeDialog = selectTypeDialog;
    }

    @Override
    public final void onClick(View it) {
        ((Dialog)this.selectTypeDialog.element).dismiss();
    }
}
