/*
 * Finish-button handler on the password reset screen that closes the screen and plays a slide-back
 * animation.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/**
 * 忘记密码完成监听
 */
final class ForgetPwdFinishListener implements View.OnClickListener {

    private ForgetPwdActivity activity;

    ForgetPwdFinishListener(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 完成
        activity.getActivity().finish();
        // Called after finish so the exit uses this animation pair.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }
}
