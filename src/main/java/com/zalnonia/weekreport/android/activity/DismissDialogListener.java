/*
 * Closes whichever dialog it is attached to when a button is clicked. The PersonFormActivity
 * argument is accepted but not kept.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    DismissDialogListener(PersonFormActivity personformactivity) {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
