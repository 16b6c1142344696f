/*
 * Selects the manager-only visibility option: it sets selectedVisible to 3 and, when that differs
 * from formVisible, highlights the manager text, shows its check mark, hides the all one and calls
 * modifyFormVisible.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/***
 * 
 * 仅负责人可见
 */
final class TeamVisibleMyTabListener implements View.OnClickListener {
	private TeamSettingReportVisibleActivity activity;

	TeamVisibleMyTabListener(TeamSettingReportVisibleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectedVisible = 3;
		// Example: with formVisible already 3, the tap only sets selectedVisible to 3 and skips
		// both the restyling and modifyFormVisible.
		if (activity.selectedVisible != activity.formVisible) {
			activity.allVisibleText
					.setTextColor(activity
							.getResources()
							.getColorStateList(
									R.color.teamsetting_teamsetting_visible_line1_textColor_normal));
			activity.managerVisibleText
					.setTextColor(activity
							.getResources()
							.getColorStateList(
									R.color.teamsetting_teamsetting_visible_line1_textColor_on));
			activity.managerVisibleCheck.setVisibility(View.VISIBLE);
			activity.allVisibleCheck.setVisibility(View.GONE);
			TeamSettingReportVisibleActivity.modifyFormVisible(activity);
		}
	}
}
