/*
 * Handles a tap on a string in the picker: it marks that row's icon, closes the dialog, and writes
 * the row's trimmed text into the target EditText with the cursor at its end. E.g. a row reading
 * Draft puts Draft in the field and sets the selection to 5.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

import com.zalnonia.weekreport.R;

final class StringItemClickListener implements View.OnClickListener {

	private StringPickerDialog.StringPickerAdapter adapter;
	private final StringPickerDialog.StringPickerAdapter.StringPickerViewHolder viewHolder;
	
	StringItemClickListener(StringPickerDialog.StringPickerAdapter adapter, StringPickerDialog.StringPickerAdapter.StringPickerViewHolder viewHolder) {
		this.adapter = adapter;
		this.viewHolder = viewHolder;
	}
	
	@Override
	public void onClick(View v) {
		viewHolder.selectedIcon.setBackgroundColor(adapter.dialog.context.getResources().getColor(R.color.menu_background));
		adapter.dialog.dismiss();
		adapter.dialog.targetEdit.setText(viewHolder.nameView.getText().toString().trim());
		adapter.dialog.targetEdit.setSelection(viewHolder.nameView.getText().toString().trim().length());
	}

}
