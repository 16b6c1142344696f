/*
 * Click handler that closes the scan screen by calling finish() on the CaptureActivity it was
 * given.
 */
package com.zalnonia.weekreport.android.scan;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private CaptureActivity activity;

	BackClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.finish();
	}
}
