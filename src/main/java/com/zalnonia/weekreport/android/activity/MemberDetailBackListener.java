/*
 * Back handler on the member detail screen that finishes the screen with no transition override.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 成员详情关闭
 */
final class MemberDetailBackListener implements View.OnClickListener {

    private TeamSettingMemberDetailActivity activity;

    MemberDetailBackListener(TeamSettingMemberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getActivity().finish();
    }
}
