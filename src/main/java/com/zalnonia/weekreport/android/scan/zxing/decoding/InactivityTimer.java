/*
 * Finishes the given activity after five minutes with no call to onActivity. The constructor
 * starts the countdown, each onActivity call restarts it, and shutdown cancels it. The no-argument
 * Handler binds to the creating thread's Looper, so the timer must be created on a thread that has
 * one, such as the UI thread.
 */
package com.zalnonia.weekreport.android.scan.zxing.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫描界面长时间没有扫描结果时关闭界面
 */
public final class InactivityTimer {

	/** 无操作 5 分钟后关闭 */
	private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler();

	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** 有操作（扫描结果）时重新计时 */
	public void onActivity() {
		// Removing the old task first keeps at most one finish pending.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
