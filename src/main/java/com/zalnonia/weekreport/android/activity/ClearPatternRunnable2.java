package com.zalnonia.weekreport.android.activity;

final class ClearPatternRunnable2 implements Runnable {
    private LockSetupActivity activity;

    ClearPatternRunnable2(LockSetupActivity lockSetupActivity) {
        this.activity = lockSetupActivity;
    }

    @Override
    public final void run() {
        this.activity.patternView.clearPattern();
        this.activity.patternView.enableInput();
    }
}
