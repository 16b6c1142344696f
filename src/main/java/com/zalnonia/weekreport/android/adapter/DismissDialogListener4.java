/*
 * A dialog click handler whose only effect is to dismiss the dialog the pressed button belongs to.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.DialogInterface;

final class DismissDialogListener4 implements DialogInterface.OnClickListener {
    DismissDialogListener4(FormItemAdapter formItemAdapter) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
