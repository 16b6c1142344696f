/*
 * Click handler that opens PersonalSettingMteamActivity for a result under request code 5, so the
 * answer comes back tagged with that code; no custom transition is applied.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

final class PersonalSettingMteamOpener implements View.OnClickListener {

	private PersonalSettingActivity activity;

	PersonalSettingMteamOpener(PersonalSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.getActivity(), PersonalSettingMteamActivity.class);
		activity.startActivityForResult(intent, 5);
	}
}
