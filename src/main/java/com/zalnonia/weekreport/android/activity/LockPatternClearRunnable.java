/*
 * Runnable that clears the pattern drawn on the lock screen's pattern view when it runs.
 */
package com.zalnonia.weekreport.android.activity;

/**
 * 清除手势
 */
final class LockPatternClearRunnable implements Runnable {

    private LockActivity activity;

    LockPatternClearRunnable(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.patternView.clearPattern();
    }
}
