/*
 * Dismisses the dialog held in a shared holder when a view is clicked. The holder is read lazily,
 * on each click.
 */
package com.example.mask_talk.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class DismissSecondDialogListener implements View.OnClickListener {
    /**
     * The element must be a Dialog by click time; if it is null, dismiss throws.
     */
    public final Ref.ObjectRef secondDialog;

    public DismissSecondDialogListener(Ref.ObjectRef secondDialog) {
        this.secondDialog = secondDialog;
    }

    @Override
    public final void onClick(View it) {
        ((Dialog)this.secondDialog.element).dismiss();
    }
}
