/*
 * Closes the add-member screen when its title-bar close control is clicked, by finishing the
 * TeamSettingAddMemberActivity it holds.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击退出 添加人员标题栏
 */
final class AddMemberCloseListener implements View.OnClickListener {
	private TeamSettingAddMemberActivity activity;

	AddMemberCloseListener(TeamSettingAddMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
