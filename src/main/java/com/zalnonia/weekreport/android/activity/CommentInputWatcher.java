/*
 * Text watcher on the comment input that swaps the send icon between an enabled image and a
 * forbidden image as the box becomes non-empty or empty.
 */
package com.zalnonia.weekreport.android.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.zalnonia.weekreport.R;

/**
 * 评论输入框变化监听
 */
final class CommentInputWatcher implements TextWatcher {

    private final ImageView sendIcon;

    CommentInputWatcher(CommentsActivity activity, ImageView sendIcon) {
        this.sendIcon = sendIcon;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 非空判断
        if (!TextUtils.isEmpty(s)) {
            // Any non-empty text, even a single space, selects the enabled image, because no trim
            // is applied.
            sendIcon.setImageResource(R.drawable.btn_comment_send_on);
        } else {
            sendIcon.setImageResource(R.drawable.btn_comment_send_forbidden);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
