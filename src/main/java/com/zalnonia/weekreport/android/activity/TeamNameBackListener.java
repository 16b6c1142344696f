/*
 * Back handler on the team name screen that finishes the screen without saving the input.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 团队名称关闭监听
 */
final class TeamNameBackListener implements View.OnClickListener {

    private TeamSettingNameActivity activity;

    TeamNameBackListener(TeamSettingNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getActivity().finish();
    }
}
