/*
 * Click handler that hides the soft keyboard if it is shown, then closes the comment screen with a
 * slide-back animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalnonia.weekreport.R;

/**
 * 关闭键盘监听
 */
final class CommentKeyboardCloseListener implements View.OnClickListener {

    private CommentsActivity activity;

    CommentKeyboardCloseListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The comment input's window token identifies the window whose keyboard is hidden;
            // flag 0 asks for no special hide behavior.
            imm.hideSoftInputFromWindow(activity.addCommentEdit.getApplicationWindowToken(), 0);
        }
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }
}
