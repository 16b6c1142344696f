/*
 * Reacts to any tab change in the add-member radio group by asking the activity to restyle its
 * radio buttons first and then show the member fragment.
 */
package com.zalnonia.weekreport.android.activity;

import android.widget.RadioGroup;

/***
 * 
 * 设置Tab切换
 */
final class AddMemberRadioListener implements RadioGroup.OnCheckedChangeListener {
	private TeamSettingAddMemberActivity activity;

	AddMemberRadioListener(TeamSettingAddMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group,
			int checkedId) {
		activity.updateRadioButtonStyle();
		activity.showMemberFragment();
	}
}
