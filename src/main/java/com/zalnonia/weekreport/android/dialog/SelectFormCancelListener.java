/*
 * Closes the form-selection dialog from its cancel button without calling moveItem, so the item
 * stays in its current form.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

final class SelectFormCancelListener implements View.OnClickListener {

	private SelectFormDialog dialog;
	
	SelectFormCancelListener(SelectFormDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
