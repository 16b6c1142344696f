package com.zalnonia.weekreport.android.adapter;

import android.graphics.Color;
import android.view.View;

import com.zalnonia.weekreport.R;

/**
 * Colours an item name by focus state: white while it is being edited, the row's own background
 * otherwise.
 */
final class ItemFocusChangeListener implements View.OnFocusChangeListener {

	private FormItemAdapter adapter;

	ItemFocusChangeListener(FormItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundColor(adapter.context.getResources().getColor(R.color.white));
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
