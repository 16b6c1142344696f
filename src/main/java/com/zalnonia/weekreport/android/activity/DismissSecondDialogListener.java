/*
 * Dismisses the dialog on a button press, whichever button it is; the constructor's
 * TeamNameSaveListener argument is not stored.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

final class DismissSecondDialogListener implements DialogInterface.OnClickListener {
	DismissSecondDialogListener(TeamNameSaveListener teamnamesavelistener) {
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}
