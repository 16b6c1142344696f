/*
 * Register button handler that passes its RegisterActivity to the static register method and does
 * nothing else itself.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/***
 * 
 * 注册按钮响应事件
 */
final class RegisterSubmitListener implements View.OnClickListener {
	private RegisterActivity activity;

	RegisterSubmitListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RegisterActivity.register(activity);
	}
}
