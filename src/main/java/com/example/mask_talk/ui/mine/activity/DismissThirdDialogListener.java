/*
 * Closes the dialog in a shared holder when the bound view is clicked. The holder is dereferenced
 * only when the click happens.
 */
package com.example.mask_talk.ui.mine.activity;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class DismissThirdDialogListener implements View.OnClickListener {
    /**
     * The element must hold a Dialog before any click; if it is null, dismiss throws.
     */
    public final Ref.ObjectRef thirdDialog;

    public DismissThirdDialogListener(Ref.ObjectRef thirdDialog) {
        this.thirdDialog = thirdDialog;
    }

    @Override
    public final void onClick(View it) {
        ((Dialog)this.thirdDialog.element).dismiss();
    }
}
