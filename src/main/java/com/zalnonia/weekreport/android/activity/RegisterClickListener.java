/*
 * Opens RegisterActivity from the login screen when clicked, with a slide-in-from-right
 * transition.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;

/**
 * 
 * 登录页：处理点击新用户注册
 * 
 */
final class RegisterClickListener implements View.OnClickListener {

	private LoginActivity loginActivity;

	RegisterClickListener(final LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		// 打开注册界面
		Intent register = new Intent(loginActivity, RegisterActivity.class);
		loginActivity.startActivity(register);
		// overridePendingTransition must come right after startActivity so that it replaces the
		// default transition for this launch.
		loginActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
