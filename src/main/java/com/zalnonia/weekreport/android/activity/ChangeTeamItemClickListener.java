/*
 * Opens the team detail screen for a tapped row of the change-team list and passes the team's id,
 * but only for teams of the manage or in type.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalnonia.weekreport.android.bean.teamsetting.TeamEntity;

final class ChangeTeamItemClickListener implements AdapterView.OnItemClickListener {
    private TeamSettingChangeTeamActivity activity;

    ChangeTeamItemClickListener(TeamSettingChangeTeamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {

        // The row position indexes the static teamEntities list directly, so that list must keep
        // the same order as the rows shown.
        TeamEntity teamentity = TeamSettingChangeTeamActivity.teamEntities.get(i);
        Intent intent = new Intent(activity.context, com.zalnonia.weekreport.android.activity.TeamSettingDetailActivity.class);
        // Any other team type does nothing: the intent is built but never started.
        if (TeamEntity.TEAM_TYPE_MANAGE.equals(teamentity.getType()) || TeamEntity.TEAM_TYPE_IN.equals(teamentity.getType())) {
            intent.putExtra("teamId", teamentity.getTeamId());
            activity.startActivity(intent);
        }
    }
}
