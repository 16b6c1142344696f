/*
 * Title-bar action on the default-team screen: the click is handed straight to saveDefaultTeam on
 * the PersonalSettingMteamActivity it holds.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击 显示团队设置 标题栏
 */
final class MteamActionListener implements View.OnClickListener {
	private PersonalSettingMteamActivity activity;

	MteamActionListener(PersonalSettingMteamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveDefaultTeam();
	}
}
