/*
 * Receives the IM SDK's login callbacks and posts the success or failure task onto the main
 * looper, so those tasks run on the UI thread; progress updates are ignored.
 */
package com.zalnonia.weekreport.android.config;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

/**
 * IM登录响应回调
 */
final class ImLoginCallback implements EMCallBack {

	public void onSuccess() {
		new Handler(Looper.getMainLooper()).post(new ImLoginSuccessTask());
	}

	public void onProgress(int progress, String status) {
	}

	public void onError(int code, String message) {
		new Handler(Looper.getMainLooper()).post(new ImLoginFailureTask(message));
	}

}
