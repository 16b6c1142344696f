/*
 * Closes the move-member dialog from its cancel button and does not call its member listener.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

final class MoveCancelListener implements View.OnClickListener {

	private MoveMemberDialog dialog;
	
	MoveCancelListener(MoveMemberDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
