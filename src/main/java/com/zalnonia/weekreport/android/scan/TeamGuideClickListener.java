/*
 * Leaves the scanner for TeamGuideSearchActivity with a slide-from-right transition, so a user who
 * came from the guide can join by team number instead of scanning.
 */
package com.zalnonia.weekreport.android.scan;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.TeamGuideSearchActivity;

/**
 * 从引导进入选择方式-扫描(从teamCode加入)
 *
 */
final class TeamGuideClickListener implements View.OnClickListener {
	private CaptureActivity activity;

	TeamGuideClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent teamCodeIntent = new Intent(this.activity,
				TeamGuideSearchActivity.class);
		this.activity.startActivity(teamCodeIntent);
		// Called right after startActivity so this slide replaces the default animation for this
		// switch.
		this.activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		this.activity.finish();
	}
}
