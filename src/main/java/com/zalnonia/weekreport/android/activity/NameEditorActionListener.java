/*
 * Treats the keyboard Done action in the nickname field as a submit: it hides the soft keyboard
 * when the input method is active, then calls saveName.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/***
 * 
 * 个人设置，键盘"完成"响应事件
 */
final class NameEditorActionListener implements TextView.OnEditorActionListener {
	private PersonalSettingNameActivity activity;

	NameEditorActionListener(PersonalSettingNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
			// 请求改后昵称接口
			activity.saveName();
			handled = true;
		}
		// Returning true only for Done tells the framework the action was consumed; every other
		// action goes on to default handling.
		return handled;
	}
}
