/*
 * Click handler on the gesture lock screen that opens the login screen and then closes the lock
 * screen.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

/**
 * 手势密码页面跳转登录
 */
final class LockLoginClickListener implements View.OnClickListener {
    private LockActivity activity;

    LockLoginClickListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getActivity(), LoginActivity.class);
        // The fromLock extra marks the intent as started from the lock screen.
        intent.putExtra("fromLock", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
