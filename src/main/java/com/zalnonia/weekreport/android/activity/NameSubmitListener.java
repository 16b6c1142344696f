/*
 * Title-bar submit for the nickname screen; it runs the same saveName call that the keyboard Done
 * action uses.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击 提交 玩家昵称标题栏
 */
final class NameSubmitListener implements View.OnClickListener {
	private PersonalSettingNameActivity activity;

	NameSubmitListener(PersonalSettingNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveName();
	}
}
