/*
 * Runnable that clears the pattern drawn on the lock setup activity's pattern view and then turns
 * input back on.
 */
package com.zalnonia.weekreport.android.activity;

final class ClearPatternRunnable implements Runnable
{
	private LockSetupActivity activity;
	ClearPatternRunnable(LockSetupActivity activity)
	{
		this.activity=activity;
	}
	public final void run()
	{
		this.activity.patternView.clearPattern();
		this.activity.patternView.enableInput();
	}
}
