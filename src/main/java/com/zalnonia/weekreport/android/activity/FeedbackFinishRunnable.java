/*
 * Runnable that finishes the feedback screen and plays the slide-back animation when run.
 */
package com.zalnonia.weekreport.android.activity;

import com.zalnonia.weekreport.R;

/**
 * 反馈页面结束时的执行体
 */
final class FeedbackFinishRunnable implements Runnable {

    private FeedbackActivity activity;

    FeedbackFinishRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getActivity().finish();
        // The animation override comes after finish so it applies to this exit.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }
}
