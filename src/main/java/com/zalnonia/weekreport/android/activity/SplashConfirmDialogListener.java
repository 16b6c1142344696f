package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

import com.zalnonia.weekreport.android.config.ApkUpdater;

final class SplashConfirmDialogListener implements DialogInterface.OnClickListener {

	private SplashActivity activity;

	private final String key;

	private final int type;

	private final String value;

	/**
	 * @Title: SplashConfirmDialogListener
	 * @Description: 初始化监听器
	 * @param activity
	 * @param key
	 * @param value
	 * @param type
	 */
	SplashConfirmDialogListener(SplashActivity activity, String key, String value, int type) {
		this.activity = activity;
		this.key = key;
		this.value = value;
		this.type = type;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		// Close the dialog, then pass key, value and type to ApkUpdater.downloadApk. Note that the
		// constructor takes them in key, value, type order.
		d.dismiss();
		ApkUpdater.downloadApk(activity.getActivity(), key, value, type);
	}

}
