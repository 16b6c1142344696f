/*
 * Confirm button on the scan result screen; it passes the activity to the static
 * ScanResultActivity.joinTeam and does nothing else.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击确定按钮
 */
final class ScanResultActionListener implements View.OnClickListener {
	private ScanResultActivity activity;

	ScanResultActionListener(ScanResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ScanResultActivity.joinTeam(activity);
	}
}
