/*
 * Confirm handler for deleting the team: it closes the dialog first and then calls the activity's
 * delTeam.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

/**
 * 团队删除确认监听
 */
final class TeamDeleteConfirmListener implements DialogInterface.OnClickListener {

    private TeamSettingDetailActivity activity;

    TeamDeleteConfirmListener(TeamSettingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.delTeam();
    }
}
