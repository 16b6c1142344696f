package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击退出
 */
final class TeamCodeBackListener implements View.OnClickListener {
	private TeamSettingTeamCodeActivity activity;

	TeamCodeBackListener(TeamSettingTeamCodeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the team code screen.
	 */
	@Override
	public void onClick(View v) {
		activity.context.finish();
	}
}
