/*
 * Next-button handler on the password reset screen; each click calls the activity's submitEmail
 * with no checks of its own.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 忘记密码下一步监听
 */
final class ForgetPwdNextListener implements View.OnClickListener {

    private ForgetPwdActivity activity;

    ForgetPwdNextListener(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 下一步
        activity.submitEmail();
    }
}
