/*
 * Confirm button on the URL screen: it may store the typed base URL and always closes the screen.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;
import android.widget.EditText;

import com.zalnonia.weekreport.android.config.AppConstants;

/** 
* @ClassName: SetUrlConfirmListener 
* @Description: (确定URL) 
*/
final class SetUrlConfirmListener implements View.OnClickListener {

	private SetUrlActivity activity;

	private final EditText urlText;

	SetUrlConfirmListener(SetUrlActivity activity, EditText urlText) {
		this.activity = activity;
		this.urlText = urlText;
	}

	@Override
	public final void onClick(View v) {
		// A value is saved only if, after trimming, it is non-blank and differs from the current
		// base URL. For example, "  abc  " is saved as "abc".
		if (urlText.getText() != null && !"".equals(urlText.getText().toString().trim())
				&& !AppConstants.getBaseUrl().equals(urlText.getText().toString().trim())) {
			AppConstants.setBaseUrl(urlText.getText().toString().trim());
		}
		// The screen finishes whether or not a new value was saved.
		activity.finish();
	}

}
