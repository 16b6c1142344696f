/*
 * Back-button handler for the settings screen.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/** 
* @ClassName: SettingBackListener 
* @Description: (返回键监听器) 
*/
final class SettingBackListener implements View.OnClickListener {

	private SettingActivity activity;

	/**
	 * @Title: SettingBackListener
	 * @Description: 初始化监听器
	 * @param activity
	 */
	SettingBackListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The screen finishes first; the override must follow finish so that the exit slides in
		// from the left and out to the right.
		activity.getActivity().finish();
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

}
