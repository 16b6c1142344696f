/*
 * Click handler that toggles the like on the comment screen's item: it cancels using the stored
 * like id or creates a like on the item id.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 评论点赞监听
 */
final class CommentLikeClickListener implements View.OnClickListener {

    private CommentsActivity activity;

    CommentLikeClickListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.iLiked) {
            // 已点赞，执行取消点赞
            CommentsActivity.cancelLike(activity, activity.commentEntity.getiLiked());
        } else {
            // 未点赞，执行设置点赞
            CommentsActivity.createLike(activity, activity.itemId);
        }
        // The local flag flips right after the request call, so the next tap takes the other
        // branch.
        activity.iLiked = !activity.iLiked;
    }

}
