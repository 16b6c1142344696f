/*
 * Handles a tap on a form: the dialog always closes, and only a form whose id differs from
 * currentFormId triggers moveItem on the listener, from the current form to the tapped one.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

import com.zalnonia.weekreport.android.bean.common.FormList;

final class SelectFormClickListener implements View.OnClickListener {

	private SelectFormDialog.SelectFormAdapter adapter;
	private final FormList.TemplateItem item;
	
	SelectFormClickListener(SelectFormDialog.SelectFormAdapter adapter, FormList.TemplateItem item) {
		this.adapter = adapter;
		this.item = item; 
	}
	
	@Override
	public void onClick(View v) {
		adapter.dialog.dismiss();
		if (!adapter.dialog.currentFormId.equals(item.getFormId())) {
			adapter.dialog.getListener().moveItem(adapter.dialog.formItem, adapter.dialog.currentFormId, item.getFormId());
		}
	}

}
