/*
 * Handles a tap on a member avatar. In edit mode it only leaves edit mode; otherwise it opens the
 * member detail screen with the member, the team id and whether the viewer manages the team.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnonia.weekreport.android.activity.TeamSettingMemberDetailActivity;
import com.zalnonia.weekreport.android.bean.teamsetting.Member;

final class MemberClickListener implements View.OnClickListener {

    private final Member item;

    private TeamMemberAdapter adapter;

    MemberClickListener(TeamMemberAdapter adapter, Member item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
        } else {
            Intent intent = new Intent(adapter.context,
                    TeamSettingMemberDetailActivity.class);
            Bundle bundle = new Bundle();
            // The member goes into a Bundle as a Serializable, so Member must implement
            // Serializable.
            bundle.putSerializable("memberEntity", item);
            intent.putExtras(bundle);
            intent.putExtra("teamId", adapter.teamId);
            // isManageTeam reflects the adapter's manager flag, which stays false until setManager
            // is called.
            intent.putExtra("isManageTeam", adapter.isManager());
            adapter.context.startActivity(intent);
        }
    }
}
