/*
 * Save handler for the team name. It stores the trimmed input on the activity, then checks it for
 * emptiness, for a change and for length, and only then does modifyTeamName send it.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;

/**
 * 团队名称保存监听
 */
final class TeamNameSaveListener implements View.OnClickListener {

    private TeamSettingNameActivity activity;

    TeamNameSaveListener(TeamSettingNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The trimmed value is written to editedTeamName before any check, so the activity holds
        // it even when validation fails.
        activity.editedTeamName = activity.teamNameInput.getText().toString().trim();
        if (activity.editedTeamName == null || "".equals(activity.editedTeamName)) {
            UiHelper.createAlert(activity.getActivity(), 1, activity.getResources().getString(
                    R.string.warn_teamSetting_teamName_not_null), R.string.dialog_confirm, new DismissDialogListener2(
                    TeamNameSaveListener.this)).show();
        } else if (!activity.teamName.equals(activity.editedTeamName)) {
            // 若修改了团队名称，进行名称修改请求
            // 团队名字不能超过14个字符
            if (activity.editedTeamName.length() > 14) {
                // A 15-character name reaches this alert and returns early, while 14 or fewer pass
                // on; this alert is shown on ActivityHelper's current activity.
                UiHelper.createAlert(ActivityHelper.getInstance().getCurrentActivity(), 1, activity.getResources()
                        .getString(R.string.warn_teamSetting_teamName_length), R.string.dialog_confirm,
                        new DismissSecondDialogListener(TeamNameSaveListener.this)).show();
                return;
            }
            // Reached only for a non-empty, changed name of at most 14 characters; an unchanged
            // name sends no request.
            TeamSettingNameActivity.modifyTeamName(activity);
        }
    }
}
