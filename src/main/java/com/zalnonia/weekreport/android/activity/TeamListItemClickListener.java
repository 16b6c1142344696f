/*
 * Opens the team detail screen for a tapped row of the team settings list and passes its team id,
 * only for teams of the manage or in type.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalnonia.weekreport.android.bean.teamsetting.TeamEntity;

final class TeamListItemClickListener implements AdapterView.OnItemClickListener {
    private TeamSettingActivity activity;

    TeamListItemClickListener(TeamSettingActivity teamsettingactivity) {
        activity = teamsettingactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {

        // The position indexes the static TeamSettingActivity.teamEntities, so that list must
        // match the adapter's row order.
        TeamEntity teamentity = TeamSettingActivity.teamEntities.get(i);
        Intent intent = new Intent(activity, com.zalnonia.weekreport.android.activity.TeamSettingDetailActivity.class);
        // Other types fall through silently.
        if (TeamEntity.TEAM_TYPE_MANAGE.equals(teamentity.getType()) || TeamEntity.TEAM_TYPE_IN.equals(teamentity.getType())) {
            intent.putExtra("teamId", teamentity.getTeamId());
            activity.startActivity(intent);
        }
    }
}
