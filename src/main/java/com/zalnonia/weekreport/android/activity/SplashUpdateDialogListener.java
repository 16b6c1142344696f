/*
 * Dialog button handler on the splash screen: the update dialog's outcome depends on whether the
 * update is forced.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

import com.zalnonia.weekreport.android.config.ActivityHelper;

final class SplashUpdateDialogListener implements DialogInterface.OnClickListener {
	
	private SplashActivity activity;

	private final boolean forceUpdate;

	/**
	 * @Title: SplashUpdateDialogListener
	 * @Description: 初始化监听器
	 * @param activity
	 * @param forceUpdate
	 */
	SplashUpdateDialogListener(SplashActivity activity, boolean forceUpdate) {
		this.activity = activity;
		this.forceUpdate = forceUpdate;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed in both branches. With forceUpdate true, the app exits through
		// ActivityHelper; otherwise startup continues with navigateNext.
		if (forceUpdate) {
			dialog.dismiss();
			ActivityHelper.getInstance().exit(activity.getActivity());
		} else {
			dialog.dismiss();
			activity.navigateNext();
		}
	}

}
