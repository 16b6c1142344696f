/*
 * Starts scanning again: closes the result screen and opens CaptureActivity, carrying over whether
 * the scan began from the guide.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.android.scan.CaptureActivity;

/***
 * 
 * 重新扫描单击事件
 */
final class ScanResultRescanListener implements View.OnClickListener {
	private ScanResultActivity activity;

	ScanResultRescanListener(ScanResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// finish does not end this method, so the capture screen still opens and takes this one's
		// place.
		activity.finish();
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra("scanfromguide", activity.fromGuide);
		activity.startActivity(intent);
	}
}
