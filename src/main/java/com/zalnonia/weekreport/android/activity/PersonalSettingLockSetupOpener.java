/*
 * Click handler on the lock settings screen that starts LockSetupActivity with a right-to-left
 * slide animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;

final class PersonalSettingLockSetupOpener implements View.OnClickListener {

	private PersonalSettingLockActivity activity;

	PersonalSettingLockSetupOpener(PersonalSettingLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// The target is set on an empty Intent after construction, which has the same effect as
		// passing the class to the constructor.
		intent.setClass(activity.getActivity(), LockSetupActivity.class);
		activity.startActivity(intent);
		activity.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
