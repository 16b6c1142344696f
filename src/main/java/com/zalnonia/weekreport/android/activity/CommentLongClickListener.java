/*
 * Long-press handler on the comment list. It records the pressed comment. If the current user sent
 * that comment, it also records the position and shows the operation dialog.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalnonia.weekreport.android.config.AppConstants;

/**
 * 评论列表长按监听
 */
final class CommentLongClickListener implements AdapterView.OnItemLongClickListener {

    private CommentsActivity activity;

    CommentLongClickListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The comment is stored even when someone else sent it; only the position and the dialog
        // depend on who sent it.
        activity.selectedComment = activity.comments.get(position);

        // 只有自己的评论才弹出操作框
        if (activity.selectedComment.getSenderId().equals(AppConstants.currentUser.getUserId())) {
            activity.selectedPosition = position;
            if (activity.operationDialog != null) {
                activity.operationDialog.show();
            }
        }
        return false;
    }
}
