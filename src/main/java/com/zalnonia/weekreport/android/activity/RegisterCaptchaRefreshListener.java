/*
 * Reloads the registration captcha image through the shared Volley image loader when it is
 * clicked.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.android.network.volley.VolleySingleton;

/***
 * 
 * 点击刷新
 */
final class RegisterCaptchaRefreshListener implements View.OnClickListener {
	private RegisterActivity activity;

	RegisterCaptchaRefreshListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A millisecond timestamp parameter makes every URL new, so the loader fetches a fresh
		// image instead of reusing a cached one.
		activity.captchaImage.setImageUrl(
				activity.captchaUrl + "&timestamp="
						+ System.currentTimeMillis(), VolleySingleton
						.getInstance().getImageLoader());
	}
}
