package com.zalnonia.weekreport.android.adapter;

import android.content.DialogInterface;

import com.zalnonia.weekreport.android.bean.report.WeekReview;

/**
 * Buttons of the dialog that WeekReviewAdapter.showDeleteDialog shows: OK deletes the review the
 * way its delete button does, Cancel rebinds the rows to restore the cleared text.
 */
final class ReviewDeleteDialogListener implements DialogInterface.OnClickListener {
    private WeekReviewAdapter adapter;
    private final int position;
    private final WeekReview review;

    ReviewDeleteDialogListener(WeekReviewAdapter adapter, int position, WeekReview review) {
        this.adapter = adapter;
        this.position = position;
        this.review = review;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new DeleteReviewClickListener(adapter, position, review).onClick(null);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
