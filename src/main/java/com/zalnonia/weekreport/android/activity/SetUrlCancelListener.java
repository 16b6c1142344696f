/*
 * Cancel button on the URL screen: finishes SetUrlActivity and does not touch the stored base URL.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/** 
* @ClassName: SetUrlCancelListener 
* @Description: (取消URL设置) 
*/
final class SetUrlCancelListener implements View.OnClickListener {

	private SetUrlActivity activity;

	SetUrlCancelListener(SetUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
