/*
 * Closes the dialog held in a shared holder when the bound view is clicked. The holder is read
 * only at click time.
 */
package com.example.mask_talk.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class DismissRightDialogListener implements View.OnClickListener {
    /**
     * The element must hold a Dialog before the first click; if it is null, dismiss throws.
     */
    public final Ref.ObjectRef rightDialog;

    public DismissRightDialogListener(Ref.ObjectRef rightDialog) {
        this.rightDialog = rightDialog;
    }

    @Override
    public final void onClick(View it) {
        ((Dialog)this.rightDialog.element).dismiss();
    }
}
