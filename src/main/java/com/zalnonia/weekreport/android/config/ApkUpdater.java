/*
 * Downloads an update APK to external storage while showing a progress dialog, then hands the
 * saved file to the system package installer. downloadApk prepares the target folder and the
 * dialog, then starts a DownloadThread. That thread writes the byte counters here and posts status
 * codes to progressHandler, which applies them to the dialog on the main looper. The static fields
 * are the state these three classes share, so downloadApk must set the directory and dialog before
 * the thread starts.
 */
package com.zalnonia.weekreport.android.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;

import java.io.File;

/**
 * apk更新
 * 
 *
 */
public final class ApkUpdater {
	
	/**
	 * Recreated on every downloadApk call; DownloadHandler updates it and DownloadThread cancels
	 * it on success or failure.
	 */
	static ProgressDialog progressDialog;
	
	/**
	 * Bound to the main looper, so messages posted from the download thread are handled on the UI
	 * thread.
	 */
	static final Handler progressHandler;
	
	/**
	 * Content length reported by the server; DownloadHandler divides by it to get the percentage.
	 */
	static int totalBytes;
	
	/**
	 * Running byte count, written by the download thread before each progress message and read by
	 * the handler.
	 */
	static int downloadedBytes;
	
	/**
	 * External storage root plus the update subfolder, or null when no card is mounted;
	 * DownloadThread saves the file here.
	 */
	static String downloadDirectory;
	
	/**
	 *  当apk更新出错时，是否返回到登录界面
	 */
	public static boolean redirectToLoginOnError = true;
	
	static {
		// Class initialization needs ActivityHelper to hold a current activity, because the
		// handler takes that activity's main looper.
		ActivityHelper.getInstance();
		Looper mainLooper = ActivityHelper.getCurrentActivity().getMainLooper();
		progressHandler = new DownloadHandler(mainLooper);
	}

	/**
	 * 安装.apk文件
	 * 
	 * @param apkPath
	 *            : 文件路径
	 */
	public static void installApk(Context context, String apkPath) {

		Log.e("OpenFile", apkPath);

		// 1、设置Action属性: String.
		Intent intent = new Intent();
		// Required so startActivity works when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		// 2、设置DATA/TYPE属性: Uri.
		intent.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");

		// 3、启动安装组件: startActivity.
		context.startActivity(intent);
	}

	/**
	 * 更新版本
	 * @param context
	 * @param baseUrl 基本路径
	 * @param fileName 文件名
	 * @param versionCode 版本号
	 */
	public static void downloadApk(Context context, String baseUrl, String fileName, int versionCode) {
		// 判断SD卡是否已挂载
		String storageState = Environment
				.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as usable; every other storage state falls through to the
		// no-card notice.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			downloadDirectory = Environment.getExternalStorageDirectory().toString();
		} else {
			downloadDirectory = null;
			Log.e("tools", "无sd卡");
		}

		// The context is cast to Activity here, so callers must pass an Activity.
		if (downloadDirectory == null) {
			LayoutInflater inflater = 
        			((Activity) context).getLayoutInflater();
			IosAlertDialog.showMessage((Activity) context, inflater,  context.getString(R.string.download_sdcard_nofound), IosAlertDialog.TYPE_NOTICE);
			return;
		} else {
			// Creates the folder and any missing parents when it is absent.
			downloadDirectory += "/darkhorse/update";
			File file = new File(downloadDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}

		}
		// Built before the thread starts, so the thread's cancel and the handler's updates find
		// it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(context.getString(R.string.downloading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setProgress(0);
		progressDialog.incrementProgressBy(1);
		progressDialog.show();
		Log.e("downloadPath", downloadDirectory);
		// The network read happens off the UI thread.
		new DownloadThread(baseUrl, fileName, versionCode, context).start();
	}
	
}
