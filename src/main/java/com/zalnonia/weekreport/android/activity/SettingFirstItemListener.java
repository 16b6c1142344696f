/*
 * Click handler that only forwards the tap to openPersonalSetting on SettingActivity.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

final class SettingFirstItemListener implements View.OnClickListener {

	private SettingActivity activity;

	SettingFirstItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openPersonalSetting();
	}
}
