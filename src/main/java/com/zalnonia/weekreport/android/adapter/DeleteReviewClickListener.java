/*
 * Sends the delete request for one week review when its row's delete control is tapped. The row
 * index is stored on the shared adapter first, because the adapter's response callback removes the
 * review at that stored index.
 */
package com.zalnonia.weekreport.android.adapter;

import android.view.View;

import com.android.volley.Request;
import com.zalnonia.weekreport.android.bean.report.WeekReview;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

final class DeleteReviewClickListener implements View.OnClickListener {
    private WeekReviewAdapter adapter;
    private final int position;
    private final WeekReview review;

    DeleteReviewClickListener(WeekReviewAdapter adapter, int position, WeekReview review) {
        this.adapter = adapter;
        this.position = position;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        adapter.position = position;
        HttpServiceRequest httpRequest = HttpServiceRequest.createGetHttpRequest(
                String.format("/rest/weeklyReviews/%s", review.getRevId()), adapter.context, adapter, true);
        // The request comes from the GET factory and is then switched to POST, so the review's
        // path is posted.
        httpRequest.setMethod(Request.Method.POST);
        httpRequest.setTag("del_weeklyreview_tag");
        HttpServiceManager.getInstance().startService(httpRequest);
    }
}
