/*
 * Click handler that leaves the help screen for login: it starts LoginActivity and finishes the
 * help screen, so back does not return to it.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

/**
 * 说明关闭后跳转登录页面
 */
final class HelpLoginClickListener implements View.OnClickListener {
    private HelpActivity activity;

    HelpLoginClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.getActivity().startActivity(intent);
        activity.getActivity().finish();
    }
}
