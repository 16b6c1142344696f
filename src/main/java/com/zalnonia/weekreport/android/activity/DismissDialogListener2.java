/*
 * Closes the dialog whose button was pressed; the TeamNameSaveListener passed in is not kept.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	DismissDialogListener2(TeamNameSaveListener teamnamesavelistener) {
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}
