/*
 * Click handler that only forwards the tap to showBuildingDialog on SettingActivity.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

final class SettingSecondItemListener implements View.OnClickListener {

	private SettingActivity activity;

	SettingSecondItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showBuildingDialog();
	}

}
