package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

final class DissolveConfirmListener implements DialogInterface.OnClickListener {
    private TeamDetailClickListener ower;

    DissolveConfirmListener(TeamDetailClickListener teamdetailclicklistener) {
        ower = teamdetailclicklistener;
    }

    /**
     * The dialog is dismissed before dissoveTeam starts.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        ower.activity.dissoveTeam();
    }
}
