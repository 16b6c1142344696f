/*
 * Selects the all-members visibility option: it sets selectedVisible to 2 and, when that differs
 * from formVisible, highlights the all text, shows its check mark, hides the manager one and calls
 * modifyFormVisible.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/***
 * 
 * 全员可见
 */
final class TeamVisibleAllTabListener implements View.OnClickListener {
	private TeamSettingReportVisibleActivity activity;

	TeamVisibleAllTabListener(TeamSettingReportVisibleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectedVisible = 2;
		// If formVisible is already 2, the restyling and modifyFormVisible are skipped, though
		// selectedVisible is still set.
		if (activity.selectedVisible != activity.formVisible) {
			activity.allVisibleText
					.setTextColor(activity
							.getResources()
							.getColorStateList(
									R.color.teamsetting_teamsetting_visible_line1_textColor_on));
			activity.managerVisibleText
					.setTextColor(activity
							.getResources()
							.getColorStateList(
									R.color.teamsetting_teamsetting_visible_line1_textColor_normal));
			activity.allVisibleCheck.setVisibility(View.VISIBLE);
			activity.managerVisibleCheck.setVisibility(View.GONE);
			TeamSettingReportVisibleActivity.modifyFormVisible(activity);
		}
	}
}
