/*
 * Confirm handler that closes its dialog and then calls the static deleteTeam helper with the
 * member detail screen; no member id is passed here.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

/**
 * 退出团队或删除成员确认
 */
final class MemberDeleteConfirmListener implements DialogInterface.OnClickListener {

    private TeamSettingMemberDetailActivity activity;

    MemberDeleteConfirmListener(TeamSettingMemberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        TeamSettingMemberDetailActivity.deleteTeam(activity);
    }
}
