/*
 * Handles a tap on a team row in the change-team list: when the team differs from the one already
 * selected, it returns that team's id, name and number to the caller as an OK result, closes the
 * screen and plays the slide-back animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamEntity;

final class ChangeTeamSelectListener implements android.view.View.OnClickListener {
    private com.zalnonia.weekreport.android.activity.TeamSettingChangeTeamActivity.TeamListAdapter adapter;
    private final TeamEntity entity;

    ChangeTeamSelectListener(com.zalnonia.weekreport.android.activity.TeamSettingChangeTeamActivity.TeamListAdapter teamlistadapter, TeamEntity teamentity) {
        adapter = teamlistadapter;
        entity = teamentity;
    }

    @Override
    public void onClick(View view) {
        // Tapping the team that is already selected does nothing, so no result is set and the
        // screen stays open.
        if (!entity.getTeamId().equals(adapter.owner.selectedTeamId)) {
            android.content.Intent intent = new Intent();
            intent.putExtra("teamId", entity.getTeamId());
            intent.putExtra("teamName", entity.getTeamName());
            intent.putExtra("teamNo", entity.getTeamNo());
            // The caller reads teamId, teamName and teamNo from the returned intent.
            adapter.owner.setResult(Activity.RESULT_OK, intent);
            adapter.owner.finish();
            adapter.owner.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        }
    }
}
