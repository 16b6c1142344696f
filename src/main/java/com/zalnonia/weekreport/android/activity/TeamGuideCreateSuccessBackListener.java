/*
 * Back-button handler for the team-creation success screen: it finishes the screen with the
 * default animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

final class TeamGuideCreateSuccessBackListener implements View.OnClickListener {

	private TeamGuideCreateSuccessActivity activity;

	TeamGuideCreateSuccessBackListener(TeamGuideCreateSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.getActivity().finish();
	}

}
