package com.zalnonia.weekreport.android.activity;

import com.zalnonia.weekreport.android.widget.SlipButton;

final class PersonalSettingSlipListener implements SlipButton.OnChangedListener {

	/** 用户信息activity */
	private PersonalSettingActivity activity;

	/**
	 * @Title: PersonalSettingSlipListener
	 * @Description: 初始化
	 * @param activity
	 */
	PersonalSettingSlipListener(PersonalSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void OnChanged(boolean checkState) {
		// Every change of the slip button passes its new state straight to updateReceiveEmail.
		activity.updateReceiveEmail(checkState);
	}

}
