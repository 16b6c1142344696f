/*
 * Close button on the report visibility screen, finishing the activity's context field without
 * setting any result or transition.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击退出
 */
final class TeamVisibleCloseListener implements View.OnClickListener {
	private TeamSettingReportVisibleActivity activity;

	TeamVisibleCloseListener(TeamSettingReportVisibleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.context.finish();
	}
}
