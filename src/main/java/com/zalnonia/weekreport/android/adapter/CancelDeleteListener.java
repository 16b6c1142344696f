/*
 * Negative button of the delete-member confirmation dialog; it only closes the dialog and leaves
 * the member list untouched.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    CancelDeleteListener(DeleteMemberClickListener parent) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
