/*
 * Back-button handler on the comment screen that only passes its activity to the static
 * hideSoftInput helper of CommentsActivity.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 评论页面点击返回时的监听
 */
final class CommentBackListener implements View.OnClickListener {

    private CommentsActivity activity;

    CommentBackListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Uses the same hideSoftInput path as CommentCloseListener.
        CommentsActivity.hideSoftInput(activity);
    }

}
