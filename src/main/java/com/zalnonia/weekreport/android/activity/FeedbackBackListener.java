/*
 * Back handler on the feedback screen that hides the soft keyboard if it is active, then finishes
 * the screen with a slide-back animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalnonia.weekreport.R;

/**
 * 反馈页面点击返回监听
 */
final class FeedbackBackListener implements View.OnClickListener {

    private FeedbackActivity activity;

    FeedbackBackListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The feedback input's window token picks the window whose keyboard is dismissed
            // before the screen goes away.
            imm.hideSoftInputFromWindow(activity.feedbackEdit.getApplicationWindowToken(), 0);
        }
        activity.getActivity().finish();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }
}
