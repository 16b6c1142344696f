/*
 * Single click handler for the team detail screen that dispatches on the clicked view's id to
 * close the screen, leave the team, confirm dissolving it, or open the name, team code and report
 * visibility screens.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;

final class TeamDetailClickListener implements View.OnClickListener {
    /**
     * Package-private so DissolveConfirmListener can reach the activity to call delTeam.
     */
    TeamSettingDetailActivity activity;

    TeamDetailClickListener(TeamSettingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Ids not matched below fall through to default and are ignored.
        switch (view.getId()) {

            //点击退出 团队设置标题栏
            case R.id.button_title_bar_back:
                activity.context.finish();
                break;
            //点击退出团队按钮
            case R.id.exitTeamBtn:
                activity.exitTeam();
                break;
            //点击解散团队按钮
            case R.id.dissoveTeamBtn:
                // Dissolving is not done here: the alert's confirm button runs
                // DissolveConfirmListener and its cancel button only dismisses.
                UiHelper.createAlert(activity.context, 1, activity.getResources().getString(R.string.team_setting_delTeam_confirm), R.string.dialog_confirm, new DissolveConfirmListener(this), R.string.dialog_cancel, new DissolveCancelListener(this)).show();
                break;
            //点击团队名称
            case R.id.teamNameView:
                Intent actionname = new Intent(activity.context, TeamSettingNameActivity.class);
                actionname.putExtra("teamId", activity.teamId);
                actionname.putExtra("teamName", activity.teamDetail.getTeamName());
                // Request code 1 marks the name edit and 2 the visibility screen, so the
                // activity's result handling can tell the two returns apart.
                activity.startActivityForResult(actionname, 1);
                break;
            //点击团队码
            case R.id.teamCodeView:
                Intent action = new Intent(activity.context, TeamSettingTeamCodeActivity.class);
                action.putExtra("teamNO", activity.teamNo);
                action.putExtra("teamName", activity.teamName);
                activity.startActivity(action);
                break;
            //点击 团队周报可见
            case R.id.visibleView:
                Intent it = new Intent(activity.context, TeamSettingReportVisibleActivity.class);
                it.putExtra("teamId", activity.teamId);
                it.putExtra("formVisible", activity.visible);
                activity.startActivityForResult(it, 2);
                break;
            default:
                break;
        }
    }
}
