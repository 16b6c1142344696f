/*
 * Click handler that opens PersonalSettingNameActivity for a result and slides it in from the
 * right.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;

final class PersonalSettingNameOpener implements View.OnClickListener {

	private PersonalSettingActivity activity;

	PersonalSettingNameOpener(PersonalSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.getActivity(), PersonalSettingNameActivity.class);
		// Request code 4 keeps this result separate from the team screen's code 5 when results
		// return.
		activity.startActivityForResult(intent, 4);
		activity.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
