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
    private com.zalnonia.weekreport.android.activity.PersonalSettingMteamActivity.TeamAdapter adapter;
    private final ApiInfoTeam team;

    TeamItemClickListener(com.zalnonia.weekreport.android.activity.PersonalSettingMteamActivity.TeamAdapter teamadapter, ApiInfoTeam apiinfoteam) {
        adapter = teamadapter;
        team = apiinfoteam;
    }

    /**
     * Only records the picked team and redraws the list so the row shows as selected. Nothing is
     * sent until saveDefaultTeam runs.
     */
    @Override
    public void onClick(View view) {
        adapter.owner.mainTeamId = team.getId();
        adapter.owner.mainTeamName = team.getName();
        adapter.owner.teamAdapter.notifyDataSetChanged();
    }
}
