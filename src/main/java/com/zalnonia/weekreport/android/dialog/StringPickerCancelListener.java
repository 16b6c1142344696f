/*
 * Closes the string picker from its cancel button and leaves the target EditText unchanged.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

final class StringPickerCancelListener implements View.OnClickListener {

	private StringPickerDialog dialog;
	
	StringPickerCancelListener(StringPickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
