/*
 * A click handler for a dialog button that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    DismissDialogListener2(FormItemAdapter formItemAdapter) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
