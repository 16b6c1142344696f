/*
 * Background thread that streams the APK over HTTP into ApkUpdater.downloadDirectory in 1 KB
 * chunks. It updates ApkUpdater's byte counters and posts status codes to
 * ApkUpdater.progressHandler: 0 before reading, 1 per chunk, 2 on success and -1 on any exception.
 * After a successful download it launches the installer and cancels the progress dialog.
 */
package com.zalnonia.weekreport.android.config;

import android.content.Context;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新apk部分线程
 * 
 *
 */
final class DownloadThread extends Thread {
	private final String baseUrl;
	private final String fileName;
	private final int versionCode;
	/**
	 * Used only to start the installer after a successful download.
	 */
	private final Context context;

	DownloadThread(String baseUrl, String fileName, int versionCode,
			Context context) {
		super();
		this.baseUrl = baseUrl;
		this.fileName = fileName;
		this.versionCode = versionCode;
		this.context = context;

	}

	@Override
	public final void run() {
		// baseUrl is concatenated as is, so it must end with the path separator; fileName
		// "app.apk" with versionCode 7 gives baseUrl + "app.apk?versionCode=7".
		String httpurl = baseUrl + fileName + "?versionCode=" + versionCode;
		URL myURL;
		try {
			myURL = new URL(httpurl);
			HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(myURL
					.openConnection());

			// Opening the input stream sends the request; a failure to connect or to read throws
			// into the catch below.
			InputStream is = conn.getInputStream();

			// 读取大小
			ApkUpdater.totalBytes = conn.getContentLength();
			// 保存的目标文件
			File file = new File(ApkUpdater.downloadDirectory, fileName);

			// FileOutputStream truncates an existing file, so a previous download with the same
			// name is overwritten.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			FileOutputStream fos = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			// 写入到文件中
			// 已经下载的大小
			ApkUpdater.downloadedBytes = 0;
			// Code 0 is queued before any code 1, so the maximum is set before the first
			// percentage.
			Message msgMax = new Message();
			msgMax.what = 0;
			ApkUpdater.progressHandler.sendMessage(msgMax);
			while (true) {

				int length = is.read(buffer);
				if (length == -1) {
					break;
				}

				fos.write(buffer, 0, length);
				// The counter is raised before the message is sent, so the handler sees at least
				// this chunk.
				ApkUpdater.downloadedBytes += length;

				Message msg = new Message();
				msg.what = 1;
				ApkUpdater.progressHandler.sendMessage(msg);
			}

			is.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the dialog is closed, code -1 is posted and the return skips the
			// installer.
			ApkUpdater.progressDialog.cancel();
			Message msg = new Message();
			msg.what = -1;
			ApkUpdater.progressHandler.sendMessage(msg);
			return;
		}
		// 下载成功
		Message msg = new Message();
		// Posted only after both streams are closed, so the file is complete before install.
		msg.what = 2;
		ApkUpdater.progressHandler.sendMessage(msg);

		// 下载成功后安装apk
		ApkUpdater.installApk(context, ApkUpdater.downloadDirectory + "/" + fileName);

		// The dialog is closed only after the installer intent has been started.
		ApkUpdater.progressDialog.cancel();
	}
}
