/*
 * When run, finishes the held LockSetupActivity and then overrides its exit transition with the
 * in_from_left and out_from_right animations.
 */
package com.zalnonia.weekreport.android.activity;

import com.zalnonia.weekreport.R;

final class FinishSetupRunnable implements Runnable {
    private LockSetupActivity activity;

    FinishSetupRunnable(LockSetupActivity lockSetupActivity) {
        this.activity = lockSetupActivity;
    }

    @Override
    public final void run() {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }
}
