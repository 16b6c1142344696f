package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/***
 * 
 * 点退出 修改密码标题栏
 */
final class PwdBackListener implements View.OnClickListener {
	private PersonalSettingPwdActivity activity;

	PwdBackListener(PersonalSettingPwdActivity activity) {
		this.activity = activity;
	}

	/**
	 * hideSoftInput runs before finish. The animation gives the back slide from the left.
	 */
	@Override
	public void onClick(View v) {
		activity.hideSoftInput();
		activity.context.finish();
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_right);
	}
}
