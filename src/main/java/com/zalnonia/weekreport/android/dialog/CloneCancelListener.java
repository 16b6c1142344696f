/*
 * Closes the clone-member dialog from its cancel button; no listener is called, so nothing is
 * cloned.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

final class CloneCancelListener implements View.OnClickListener {

	private CloneMemberDialog dialog;
	
	CloneCancelListener(CloneMemberDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
