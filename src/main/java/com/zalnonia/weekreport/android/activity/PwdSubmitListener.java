/*
 * Title-bar submit on the change-password screen, handing the click straight to savePassword on
 * the PersonalSettingPwdActivity.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击 提交 修改密码标题栏
 */
final class PwdSubmitListener implements View.OnClickListener {
	private PersonalSettingPwdActivity activity;

	PwdSubmitListener(PersonalSettingPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.savePassword();

	}
}
