/*
 * Back-button handler for the about screen: finishes the activity, then replaces the exit
 * animation with a slide in from the left and out to the right.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

final class AboutBackListener implements View.OnClickListener {
	private AboutActivity activity;

	AboutBackListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.getActivity().finish();
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
