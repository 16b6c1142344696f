package com.zalnonia.weekreport.android.activity;

final class ClearPatternRunnable1 implements Runnable {
    private LockSetupActivity activity;

    ClearPatternRunnable1(LockSetupActivity lockSetupActivity) {
        this.activity = lockSetupActivity;
    }

    @Override
    public final void run() {
        this.activity.patternView.clearPattern();
        this.activity.patternView.enableInput();
    }
}
