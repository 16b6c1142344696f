/*
 * Finishes an in-place edit of a week review name. It hides the edit layout and keyboard, then
 * compares the trimmed text with the stored name. Unchanged text restores the styled display,
 * empty text asks the adapter to show its delete dialog for the review, and any other text is sent
 * as a modify request with the adapter as callback.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.WeekReview;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

final class ReviewSaveClickListener implements View.OnClickListener {
	
	private WeekReviewAdapter adapter;
	private final WeekReviewAdapter.WeekReviewHolder holder;
	
	private final WeekReview review;
	private final SpannableString originalText;
	private final int position;
	
	ReviewSaveClickListener(WeekReviewAdapter adapter,final WeekReviewAdapter.WeekReviewHolder holder,final WeekReview review,final int position,final SpannableString originalText) {
		this.adapter = adapter;
		this.holder = holder;
		this.review=review;
		this.position=position;
		this.originalText=originalText;
	}
	
	@Override
	public void onClick(View view) {
		holder.editLayout.setVisibility(View.GONE);
		holder.nameEdit.setFocusable(false);
		InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		if(imm.isActive()) imm.hideSoftInputFromWindow(holder.nameEdit.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		// The comparison uses the trimmed text, so " Plan " against a stored "Plan" counts as
		// unchanged.
		if(review.getRevName().equals(holder.nameEdit.getText().toString().trim())){
			holder.nameEdit.setText(originalText);
		}else{
			
			if(holder.nameEdit.getText()==null || holder.nameEdit.getText().toString().trim().length() <=0 ){
				adapter.showDeleteDialog(review);
			}else{
				if(!(holder.nameEdit.getText().toString().trim()).equals(review.getRevName()) ){
					holder.nameEdit.setFocusable(false);
					holder.nameEdit.setBackgroundColor(adapter.context.getResources().getColor(R.color.myform_weekly_btn_bg));
					// The row position and the trimmed new name are stored on the adapter before
					// the request starts. The adapter is the callback for this request, which
					// carries the edit_weeklyreview_tag tag.
					adapter.position=position;
					adapter.pendingName=holder.nameEdit.getText().toString().trim();
					Map<String, String> map = new HashMap<String, String>();
					map.put("weekreviewId", review.getRevId());
					map.put("content", holder.nameEdit.getText().toString().trim());
					HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/weeklyReviews/modify", adapter.context, adapter, true, map);
					request.setTag("edit_weeklyreview_tag");
					HttpServiceManager.getInstance().startService(request);
				}
				
			}
				
		}
		
		
	}

}
