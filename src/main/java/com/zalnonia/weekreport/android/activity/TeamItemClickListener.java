package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.android.bean.ApiInfoTeam;

/***
 *
 * 团队单选
 */
final class TeamItemClickListener implements android.view.View.OnClickListener {
    /**
     * Adapter whose owner activity holds the current team choice.
     */
    private com.zalnonia.weekreport.android.activity.PersonalSettingMteamActivity.TeamAdapter holder;
    private final ApiInfoTeam team;

    TeamItemClickListener(com.zalnonia.weekreport.android.activity.PersonalSettingMteamActivity.TeamAdapter teamadapter, ApiInfoTeam apiinfoteam) {
        holder = teamadapter;
        team = apiinfoteam;
    }

    /**
     * Only records the picked team and redraws the list so the row shows as selected. Nothing is
     * sent until submitTeamChange runs.
     */
    @Override
    public void onClick(View view) {
        holder.owner.mainTeamId = team.getId();
        holder.owner.mainTeamName = team.getName();
        holder.owner.teamAdapter.notifyDataSetChanged();
    }
}
