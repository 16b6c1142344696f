/*
 * Cancel button for the dissolve-team confirmation alert: it only dismisses the dialog and leaves
 * the team untouched.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

final class DissolveCancelListener implements DialogInterface.OnClickListener {
    DissolveCancelListener(TeamDetailClickListener teamdetailclicklistener) {
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
