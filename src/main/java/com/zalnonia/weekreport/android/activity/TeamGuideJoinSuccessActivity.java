/*
 * Shows a screen whose single create-team button opens TeamGuideCreateActivity with a
 * right-to-left slide. onCreate sets the layout, registers the activity with ActivityHelper and
 * wires the button, while onStart and onStop report to the app-state monitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TeamGuideJoinSuccessActivity extends Activity implements
		View.OnClickListener,ICallBackService {
	
	/**
	 * Empty because this screen starts no requests; it is here only to meet the callback
	 * interface.
	 */
	@Override
	public void returnReponse(Dialog dialog, String tag, Object response)
			throws Exception {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_teamguide_join_success);
		// getInstance comes before addActivity, the same order every screen in this
		// package uses.
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		//初始化界面控件
		init();

	}
	
	/**
	 * 初始化界面控件
	 */
	private void init(){
		Button createTeamButton = (Button) findViewById(R.id.btn_teamguide_createteam);// 创建团队按钮
		createTeamButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the create-team id sets a target; any other id falls through without starting an
		// activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_teamguide_createteam:
			intent.setClass(this, TeamGuideCreateActivity.class);
	        startActivity(intent);  
	        // Must follow startActivity so the new screen slides in from the right as this one
	        // leaves to the left.
	        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);  
			break;

		default:
			break;
		}
	}

}
