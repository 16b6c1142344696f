/*
 * Back-button handler for the team-invite guide screen: finishes it with the default animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

final class TeamGuideInviteBackListener implements View.OnClickListener {

	private TeamGuideInviteActivity activity;

	TeamGuideInviteBackListener(TeamGuideInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.getActivity().finish();
	}

}
