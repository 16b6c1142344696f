/*
 * Closes the change-team screen on a back click by calling finish on the context field of the
 * TeamSettingChangeTeamActivity it holds.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击退出
 */
final class ChangeTeamBackListener implements View.OnClickListener {
	private TeamSettingChangeTeamActivity activity;

	ChangeTeamBackListener(TeamSettingChangeTeamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.context.finish();
	}
}
