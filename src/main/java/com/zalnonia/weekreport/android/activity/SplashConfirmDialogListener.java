package com.zalnonia.weekreport.android.activity;

import android.content.DialogInterface;

import com.zalnonia.weekreport.android.config.ApkUpdater;

final class SplashConfirmDialogListener implements DialogInterface.OnClickListener {

	private SplashActivity activity;

	private final String baseUrl;

	private final int versionCode;

	private final String fileName;

	/**
	 * @Title: SplashConfirmDialogListener
	 * @Description: 初始化监听器
	 * @param activity
	 * @param baseUrl
	 * @param fileName
	 * @param versionCode
	 */
	SplashConfirmDialogListener(SplashActivity activity, String baseUrl, String fileName, int versionCode) {
		this.activity = activity;
		this.baseUrl = baseUrl;
		this.fileName = fileName;
		this.versionCode = versionCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Close the dialog, then pass the download base, file name and version code to
		// ApkUpdater.downloadApk.
		dialog.dismiss();
		ApkUpdater.downloadApk(activity.getActivity(), baseUrl, fileName, versionCode);
	}

}
