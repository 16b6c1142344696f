/*
 * Closes the scan result screen when run, then sets the slide-back animation; as a Runnable it can
 * be posted to run later.
 */
package com.zalnonia.weekreport.android.activity;

import com.zalnonia.weekreport.R;

/***
 * 
 * 扫描界面--finish
 */
final class ScanResultFinishRunnable implements Runnable {
	private ScanResultActivity activity;

	ScanResultFinishRunnable(ScanResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_right);
	}
}
