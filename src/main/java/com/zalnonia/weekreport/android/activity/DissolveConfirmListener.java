/*
 * Confirm button for the dissolve-team alert built by TeamDetailClickListener; it reaches the
 * detail activity through that listener's package-private activity field to call delTeam.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

final class DissolveConfirmListener implements DialogInterface.OnClickListener {
    private TeamDetailClickListener owner;

    DissolveConfirmListener(TeamDetailClickListener teamdetailclicklistener) {
        owner = teamdetailclicklistener;
    }

    /**
     * The dialog is dismissed before delTeam starts.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        owner.activity.delTeam();
    }
}
