/*
 * Leaves the registration screen on a title-bar back click by finishing it, then sets the
 * in-from-left, out-from-right slide as the back transition.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;

/***
 * 
 * 点击 退出 标题栏
 */
final class RegisterBackListener implements View.OnClickListener {
	private RegisterActivity activity;

	RegisterBackListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.context.finish();
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_right);
	}
}
