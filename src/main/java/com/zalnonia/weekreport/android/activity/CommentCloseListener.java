package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 评论关闭监听
 */
final class CommentCloseListener implements View.OnClickListener {

    private CommentsActivity activity;

    CommentCloseListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to hideSoftInput, which the item header also uses.
        CommentsActivity.hideSoftInput(activity);
    }

}
