/*
 * Base for screens with a title bar: onCreate registers a receiver for ACTION_FINISH that stays
 * until onDestroy, and the helpers wire the back button, the title and the right button by id. The
 * helpers look views up with findViewById, so they work only after the subclass has called
 * setContentView with a layout holding those ids.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

/**
 * 带标题栏（返回键、标题、右侧按钮）页面的基类
 */
public class SuperActivity extends Activity {

	/** 收到此广播的页面全部关闭 */
	public static final String ACTION_FINISH = "com.zalnonia.weekreport.action.FINISH";

	private SuperFinishReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishReceiver = new SuperFinishReceiver(this);
		IntentFilter filter = new IntentFilter(ACTION_FINISH);
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps the finish broadcast limited to this
		// app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing the registration in onCreate.
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	/** 标题栏返回键：关闭页面 */
	protected void initBackButton() {
		setBackListener(new SuperBackListener(this));
	}

	protected void setBackListener(View.OnClickListener listener) {
		findViewById(R.id.button_title_bar_back).setOnClickListener(listener);
	}

	protected void setTitleRes(int resId) {
		((TextView) findViewById(R.id.title_bar_title)).setText(resId);
	}

	/** 显示标题栏右侧按钮 */
	protected void setRightButton(int resId, View.OnClickListener listener) {
		TextView rightButton = (TextView) findViewById(R.id.title_bar_right);
		rightButton.setText(resId);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(listener);
	}
}
