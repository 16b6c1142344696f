/*
 * Shows the settings screen and registers it with ActivityHelper. It wires the back button and two
 * rows to listener objects that each receive this activity; getActivity, openPersonalSetting and
 * showBuildingDialog are package-private, so those listeners can call them. onStart and onStop
 * report each visibility change to NBSApplicationStateMonitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 设置界面：个人设置入口，其余功能建设中
 */
@NBSInstrumented
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);

		((TextView) findViewById(R.id.title_bar_title)).setText(R.string.activity_setting_title);
		((ImageView) findViewById(R.id.button_title_bar_back)).setOnClickListener(new SettingBackListener(this));
		findViewById(R.id.setting_personal_layout).setOnClickListener(new SettingFirstItemListener(this));
		findViewById(R.id.setting_more_layout).setOnClickListener(new SettingSecondItemListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}

	Activity getActivity() {
		return this;
	}

	/** 打开个人设置 */
	void openPersonalSetting() {
		startActivity(new Intent(this, PersonalSettingActivity.class));
		// Must follow startActivity to apply to that transition: the new screen enters from the
		// right while this one leaves to the left.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/** 提示功能建设中 */
	void showBuildingDialog() {
		// The confirm button has no listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage(R.string.activity_setting_building)
				.setPositiveButton(R.string.dialog_confirm, null)
				.show();
	}
}
