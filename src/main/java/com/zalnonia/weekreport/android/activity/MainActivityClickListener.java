/*
 * Forwards any click on the view it is attached to to MainActivity.reloadCurrentContent, whichever
 * view was clicked.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

/**
 * 
 * 主界面，点击刷新当前内容
 * 
 */
final class MainActivityClickListener implements View.OnClickListener {

	private MainActivity mainActivity;

	/**
	 * 构造函数
	 * 
	 * @param mainActivity
	 */
	MainActivityClickListener(final MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		mainActivity.reloadCurrentContent();
	}
}
