package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/***
 * 
 * 点退出 玩家昵称标题栏
 */
final class NameBackListener implements View.OnClickListener {
	private PersonalSettingNameActivity activity;

	NameBackListener(PersonalSettingNameActivity activity) {
		this.activity = activity;
	}

	/**
	 * hideSoftInput runs before finish so the activity can act while it is still open.
	 */
	@Override
	public void onClick(View v) {
		activity.hideSoftInput();
		activity.context.finish();
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_right);
	}
}
