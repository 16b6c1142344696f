/*
 * Next-button handler on the invite screen; every click calls the activity's sendInvite with no
 * checks of its own.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 下一步响应事件
 */
final class InviteNextListener implements View.OnClickListener {
    private InviteActivity activity;

    InviteNextListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 下一步
        activity.sendInvite();
    }
}
