/*
 * Cancel button on the scan result screen, which just finishes the activity with no transition
 * animation set here.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 点击取消按钮
 */
final class ScanResultCloseListener implements View.OnClickListener {
	private ScanResultActivity activity;

	ScanResultCloseListener(ScanResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
