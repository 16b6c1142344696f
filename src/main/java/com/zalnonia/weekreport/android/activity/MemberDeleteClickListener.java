/*
 * Click handler on the member detail screen that passes the shown member's id to the static
 * deleteMember helper.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 退出团队或删除成员监听
 */
final class MemberDeleteClickListener implements View.OnClickListener {

    private TeamSettingMemberDetailActivity activity;

    MemberDeleteClickListener(TeamSettingMemberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TeamSettingMemberDetailActivity.deleteMember(activity, activity.member.getId());
    }
}
