/*
 * Back-button handler for TeamSettingActivity: it finishes the activity directly without a custom
 * animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

final class TeamSettingBackListener implements View.OnClickListener {

	private TeamSettingActivity activity;

	TeamSettingBackListener(TeamSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
