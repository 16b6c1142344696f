/*
 * Click handler on the personal settings screen that starts PersonalSettingLockActivity.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;

final class PersonalSettingLockOpener implements View.OnClickListener {

	private PersonalSettingActivity activity;

	PersonalSettingLockOpener(PersonalSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.getActivity(), PersonalSettingLockActivity.class);
		activity.startActivity(intent);
		// This is called right after startActivity so that this launch slides in from the right
		// and the current screen leaves to the left.
		activity.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
