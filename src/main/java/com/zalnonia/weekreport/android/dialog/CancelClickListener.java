/*
 * Closes the move-team dialog from its cancel button without telling its listener anything.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	private MoveTeamDialog dialog;
	
	CancelClickListener(MoveTeamDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
