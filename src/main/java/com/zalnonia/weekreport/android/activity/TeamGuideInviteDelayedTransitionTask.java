/*
 * Runnable that calls openCreateSuccess and then applies a slide in from the right and out to the
 * left.
 */
package com.zalnonia.weekreport.android.activity;

import com.zalnonia.weekreport.R;

final class TeamGuideInviteDelayedTransitionTask implements Runnable {

	private TeamGuideInviteActivity activity;

	TeamGuideInviteDelayedTransitionTask(TeamGuideInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.openCreateSuccess();
		// The override comes after the screen is opened so that it applies to that launch.
		activity.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
