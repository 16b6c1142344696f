/*
 * Reacts to the lock slip switch: turning it on shows the lock password rows, saves lock as true
 * and opens LockSetupActivity with a slide-in animation, while turning it off saves false and
 * hides those rows.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.widget.SlipButton;

/***
 * 
 * 点击锁屏开关
 */
final class LockSwitchListener implements SlipButton.OnChangedListener {
	private PersonalSettingLockActivity activity;

	LockSwitchListener(PersonalSettingLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(boolean CheckState) {
		// The lock flag is saved as true before the setup screen opens, so until a lock_key exists
		// LockSettingClickListener keeps the user from leaving the lock settings screen.
		if (CheckState) {
			activity.lockPwdView.setVisibility(View.VISIBLE);
			activity.lockPwdLineView.setVisibility(View.VISIBLE);
			// 保存设置
			SettingsHelper.putPreference("lock", "true");

			// 跳转到“设置解锁”界面
			Intent intent = new Intent();
			intent.setClass(activity.context, LockSetupActivity.class);
			activity.startActivity(intent);
			activity.context.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);

		} else {
			SettingsHelper.putPreference("lock", "false");
			activity.lockPwdView.setVisibility(View.GONE);
			activity.lockPwdLineView.setVisibility(View.GONE);
		}

	}
}
