/*
 * Handles the back button on the lock settings screen and lets the user leave only when the lock
 * is off or a lock_key has been saved; otherwise it shows the lockpwd_setting notice and the
 * screen stays open.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.SettingsHelper;

/****
 * 
 * 解锁设置界面按返回按钮处理东西
 */
final class LockSettingClickListener implements View.OnClickListener {
	private PersonalSettingLockActivity activity;

	LockSettingClickListener(PersonalSettingLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A missing lock value, or any text other than true ignoring case, counts as off and lets
		// the screen close.
		String lockFlag = SettingsHelper.getPreference("lock");
		// 如果已经打开锁屏，但是没有保存密码，则弹出提示框
		if (lockFlag == null
				|| !Boolean.parseBoolean(SettingsHelper.getPreference("lock"))
				|| SettingsHelper.getPreference("lock_key") != null) {
			activity.context.finish();
			activity.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_from_right);
		} else {
			LayoutInflater inflater = activity.getLayoutInflater();
			IosAlertDialog.showMessage(activity.context, inflater, activity
					.getResources().getString(R.string.lockpwd_setting), IosAlertDialog.TYPE_NOTICE);
		}

	}
}
