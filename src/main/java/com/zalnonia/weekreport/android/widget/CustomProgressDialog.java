/*
 * Makes a centred progress dialog from the custom_progress_dialog layout and CustomProgressDialog
 * style. The constructor is private, so createDialog is the only way to get one. A touch outside
 * the dialog does not cancel it.
 */
package com.zalnonia.weekreport.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.zalnonia.weekreport.R;

/**
 * 网络请求和网页加载时显示的进度框：转圈和一行文字
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
