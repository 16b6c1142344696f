/*
 * Receives status codes from DownloadThread on the main looper and turns them into UI changes. -1
 * shows an error notice and may return to login, 0 sets the dialog maximum, 1 updates the
 * percentage and 2 shows completion. Codes are handled in the order they were posted.
 */
package com.zalnonia.weekreport.android.config;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.LoginActivity;

/**
 * 更新apk部分所使用到handler
 *
 */
final class DownloadHandler extends Handler {

	DownloadHandler(Looper mainLooper) {
		super(mainLooper);
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		Log.i("handler", ApkUpdater.downloadedBytes + "");
		if (!Thread.currentThread().isInterrupted()) {
			Log.i("msg what", String.valueOf(msg.what));
			switch (msg.what) {
			// The notice goes to whichever activity ActivityHelper reports as current when the
			// message is handled.
			case -1: // 下载出错
				LayoutInflater inflater = 
	        			ActivityHelper.getInstance().getCurrentActivity().getLayoutInflater();
				IosAlertDialog.showMessage(ActivityHelper.getInstance().getCurrentActivity(),
						inflater,  ActivityHelper.getInstance().getCurrentActivity().getString(R.string.download_file_error),
						IosAlertDialog.TYPE_NOTICE);
				if (ApkUpdater.redirectToLoginOnError) {
					// After 1500 ms the activity that is current at that moment starts
					// LoginActivity and finishes itself.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							Intent intent = 
									new Intent(ActivityHelper.getInstance().getCurrentActivity(),
											LoginActivity.class);
							ActivityHelper.getInstance().getCurrentActivity().startActivity(intent);
							ActivityHelper.getInstance().getCurrentActivity().finish();
						}
					}, 1500);
				}
				break;
			case 0: // 开始下载
				ApkUpdater.progressDialog.setMax(100);
				break;
			// The 100L multiplication runs in long, so large files cannot overflow int. For
			// example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
			case 1: // 下载进度
				// 设置进度条
				int results = (int) ((ApkUpdater.downloadedBytes * 100L) / 
				ApkUpdater.totalBytes);
				ApkUpdater.progressDialog.setProgress(results);
				break;
			case 2: // 下载完成
				ApkUpdater.progressDialog.setMessage("文件下载完成");
				break;
			}
		}
		// Unknown codes reach only the superclass handling.
		super.handleMessage(msg);
	}
}
