/*
 * Handles a tap on the add-member tile of the team member grid by opening the add-member screen
 * for the adapter's team.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.android.activity.TeamSettingAddMemberActivity;

final class AddMemberClickListener implements View.OnClickListener {

    private TeamMemberAdapter adapter;

    AddMemberClickListener(TeamMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A tap during edit mode only hides the delete badges, so that tap never navigates.
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
        } else {
            // Team id, name and code come from the adapter's setters, so they must be set before
            // the tile is tapped or the extras carry null.
            Intent intent = new Intent(adapter.context,
                    TeamSettingAddMemberActivity.class);
            intent.putExtra("teamId", adapter.getTeamId());
            intent.putExtra("teamName", adapter.getTeamName());
            intent.putExtra("teamCode", adapter.getTeamCode());
            adapter.context.startActivity(intent);
        }
    }
}
