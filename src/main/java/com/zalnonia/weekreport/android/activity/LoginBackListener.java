package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 登录页，处理返回按钮单机事件
 * 
 */
final class LoginBackListener implements View.OnClickListener {

	private LoginActivity loginActivity;

	/**
	 * 构造函数
	 * 
	 * @param loginActivity
	 */
	LoginBackListener(final LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The login button defers entirely to LoginActivity.login.
		loginActivity.login();
	}
}
