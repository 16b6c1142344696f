package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 刷新评论监听
 */
final class CommentRefreshListener implements View.OnClickListener {

    private CommentsActivity activity;

    CommentRefreshListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each click sends what the input box holds as a new comment.
        CommentsActivity.sendComment(activity);
    }
}
