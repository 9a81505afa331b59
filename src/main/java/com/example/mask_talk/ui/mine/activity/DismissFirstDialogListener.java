/*
 * Closes the dialog stored in a shared holder on click. The dialog is read at click time, not when
 * the listener is built.
 */
package com.example.mask_talk.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class DismissFirstDialogListener implements View.OnClickListener {
    /**
     * The element must be a Dialog when the click arrives; if it is null, dismiss throws.
     */
    public final Ref.ObjectRef firstDialog;

    public DismissFirstDialogListener(Ref.ObjectRef firstDialog) {
        this.firstDialog = firstDialog;
    }

    @Override
    public final void onClick(View it) {
        ((Dialog)this.firstDialog.element).dismiss();
    }
}
