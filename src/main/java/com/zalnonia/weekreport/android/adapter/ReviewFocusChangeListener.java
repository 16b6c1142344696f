/*
 * Colours a review's name field by focus: white while it has focus, and the myform_weekly_btn_bg
 * colour when it loses focus, matching the colours the edit and save listeners set.
 */
package com.zalnonia.weekreport.android.adapter;

import android.view.View;

import com.zalnonia.weekreport.R;

final class ReviewFocusChangeListener implements View.OnFocusChangeListener {
	
	private WeekReviewAdapter adapter;
	private final WeekReviewAdapter.WeekReviewHolder holder;
	
	ReviewFocusChangeListener(WeekReviewAdapter adapter,final WeekReviewAdapter.WeekReviewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			holder.nameEdit.setBackgroundColor(adapter.context.getResources().getColor(R.color.white));
		}else{
			holder.nameEdit.setBackgroundColor(adapter.context.getResources().getColor(R.color.myform_weekly_btn_bg));
		}
		
		
	}

}
