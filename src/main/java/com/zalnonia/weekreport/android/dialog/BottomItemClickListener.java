/*
 * Handles a tap on a row of the bottom list dialog: the row's name text switches to the highlight
 * colour, then the dialog's item listener, if one is set, receives that text view and the row
 * position. The dialog is not closed here.
 */
package com.zalnonia.weekreport.android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

final class BottomItemClickListener implements AdapterView.OnItemClickListener {

	private BottomListDialog dialog;
	private final Context context;
	
	BottomItemClickListener(BottomListDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView nameView = (TextView) view.findViewById(R.id.operateName);
		nameView.setTextColor(context.getResources().getColor(R.color.bottom_dialog_item_text_color_on));
		if (dialog.itemListener != null) {
			dialog.itemListener.onItemClick(nameView, position);
		}
	}

}
