package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点退出 显示团队 设置标题栏
 */
final class MteamCloseListener implements View.OnClickListener {
	private PersonalSettingMteamActivity activity;

	MteamCloseListener(PersonalSettingMteamActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the team screen without calling saveDefaultTeam, so an unsaved choice is dropped.
	 */
	@Override
	public void onClick(View v) {
		activity.context.finish();
	}
}
