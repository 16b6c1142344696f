/*
 * Switch listener on the member detail screen that forwards each new switch state to the static
 * modifyManager helper.
 */
package com.zalnonia.weekreport.android.activity;

import com.zalnonia.weekreport.android.widget.SlipButton;

/**
 * 成员详情开关切换
 */
final class MemberNotifySwitchListener implements SlipButton.OnChangedListener {

    private TeamSettingMemberDetailActivity activity;

    MemberNotifySwitchListener(TeamSettingMemberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnChanged(boolean checkState) {
        TeamSettingMemberDetailActivity.modifyManager(activity, checkState);
    }
}
