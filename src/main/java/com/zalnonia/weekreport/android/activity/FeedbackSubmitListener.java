/*
 * Submit handler for the feedback form: if the trimmed input is empty it shows a warning alert,
 * otherwise it passes the text to sendFeedback.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;

/**
 * 提交反馈意见
 */
final class FeedbackSubmitListener implements View.OnClickListener {

    private FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Because of the trim, input of only spaces, such as three blanks, has length 0 and is
        // treated as empty.
        String content = activity.feedbackEdit.getText().toString().trim();
        // 判断反馈意见信息是否为空
        if (0 == content.length()) {
            LayoutInflater inflater = activity.getLayoutInflater();// 获取布局填充器
            IosAlertDialog.showMessage(activity.getActivity(), inflater, activity.getResources()
                    .getText(R.string.feedback_content_null).toString(), IosAlertDialog.TYPE_WARNING);
        } else {
            activity.sendFeedback(content);
        }
    }
}
