/*
 * Switches a week review row into edit mode. It makes the name field editable and focused, gives
 * it a white background, toggles the soft keyboard and shows the edit layout.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.WeekReview;

final class ReviewEditClickListener implements View.OnClickListener {
	
	private WeekReviewAdapter adapter;
	private final WeekReviewAdapter.WeekReviewHolder holder;
	private final WeekReview review;
	
	ReviewEditClickListener(WeekReviewAdapter adapter,final WeekReviewAdapter.WeekReviewHolder holder,final WeekReview review) {
		this.adapter = adapter;
		this.holder = holder;
		this.review=review;
	}
	
	@Override
	public void onClick(View view) {
		holder.nameEdit.setEnabled(true);
		holder.nameEdit.setFocusable(true);
		holder.nameEdit.setFocusableInTouchMode(true);
		holder.nameEdit.requestFocus();
		holder.nameEdit.setBackgroundColor(adapter.context.getResources().getColor(R.color.white));
		InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		if(imm.isActive()) imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		// The field gets the plain review name in place of its styled display text. The cursor
		// goes to the end, so typing appends to the name.
		holder.nameEdit.setText(review.getRevName());
		holder.nameEdit.setSelection(holder.nameEdit.getText().length());
		holder.editLayout.setVisibility(View.VISIBLE);
	}

}
