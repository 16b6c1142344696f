/*
 * Cancels an in-place edit of a week review name. It hides the soft keyboard if the input method
 * is active, puts back the styled text the row showed before editing, makes the field unfocusable
 * again and hides the edit layout.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ReviewCancelClickListener implements View.OnClickListener {
	
	private WeekReviewAdapter adapter;
	private final WeekReviewAdapter.WeekReviewHolder holder;
	private final SpannableString originalText;
	
	ReviewCancelClickListener(WeekReviewAdapter adapter,final WeekReviewAdapter.WeekReviewHolder holder, final SpannableString originalText) {
		this.adapter = adapter;
		this.holder = holder;
		this.originalText=originalText;
	}

	@Override
	public void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		if(imm.isActive()) imm.hideSoftInputFromWindow(holder.nameEdit.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		// Restores the text captured when the listener was created, which discards any typed
		// change.
		holder.nameEdit.setText(originalText);
		holder.nameEdit.setFocusable(false);
		holder.editLayout.setVisibility(View.GONE);
		
	}

}
