/*
 * Web view client for the score tree page that keeps link navigation inside the same WebView, logs
 * each loaded resource and SSL error, and ties the activity's progress dialog to page loading.
 */
package com.zalnonia.weekreport.android.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ScoreTreeWebViewClient extends WebViewClient {
	
	private ScoreTreeActivity activity;

	ScoreTreeWebViewClient(ScoreTreeActivity activity) {
		this.activity=activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation in this WebView instead of
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Log.d(ScoreTreeActivity.TAG, String.format("Loading page: %s", url));

		super.onLoadResource(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Log.d(ScoreTreeActivity.TAG, String.format("SSL error on loading page: %s",
				error.getUrl()));

		// The base class handling is kept, which cancels the load on an SSL error, so only logging
		// is added.
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The dialog is shown at every page start and dismissed on finish or error below, so the
		// three must stay paired.
		this.activity.progressDialog.show();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.activity.progressDialog.dismiss();
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		this.activity.progressDialog.dismiss();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

}
