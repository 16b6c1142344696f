/*
 * Shows the screen-lock setting and keeps the user from leaving with the lock on but no key set.
 * onCreate reads the "lock" preference once. It uses that value to set the switch and to show or
 * hide both the password-modify row and its divider line. The row and the switch get their own
 * listener objects, which receive this activity. onKeyDown checks the same "lock" preference
 * again, together with "lock_key", whenever Back is pressed.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.widget.SlipButton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PersonalSettingLockActivity extends Activity{
	View lockPwdLineView;
	View lockPwdView;
	private SlipButton lockSwitch;
	Activity context = this;
	
	Activity getActivity() {
		return this;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.setting_personal_lock);
    	ActivityHelper.getInstance().addActivity(this);
    	lockPwdLineView = findViewById(R.id.line_lockpwd_modify);
    	lockPwdView =  findViewById(R.id.lockpwd_modify);
    	lockSwitch = (SlipButton) findViewById(R.id.lockpwd_splitbtn);
    	// A missing preference counts as off. Boolean.parseBoolean is true only for "true" in any
    	// letter case, so "TRUE" turns the lock on, while "yes" or "1" leave it off.
    	if(SettingsHelper.getPreference("lock")!=null&&Boolean.parseBoolean(SettingsHelper.getPreference("lock"))){
			lockSwitch.setCheck(true);
			// The row and its divider line are always shown or hidden together, so the layout
			// never keeps a divider with no row under it.
			lockPwdView.setVisibility(View.VISIBLE);
			lockPwdLineView.setVisibility(View.VISIBLE);

    	}else{
			lockSwitch.setCheck(false);
			lockPwdView.setVisibility(View.GONE);
			lockPwdLineView.setVisibility(View.GONE);
    	}
		// also when the switch turns the lock on here, which shows the row
		lockPwdView.setOnClickListener(new PersonalSettingLockSetupOpener(PersonalSettingLockActivity.this));
    	
		lockSwitch.SetOnChangedListener(new LockSwitchListener(PersonalSettingLockActivity.this));
		
		((TextView)findViewById(R.id.title_bar_title)).setText(R.string.lockpwd);
		
		((ImageView)findViewById(R.id.button_title_bar_back)).setOnClickListener(new LockSettingClickListener(PersonalSettingLockActivity.this));
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the Back key is examined; every other key goes straight to the default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(SettingsHelper.getPreference("lock")!=null&&Boolean.parseBoolean(SettingsHelper.getPreference("lock"))){
				// Returning true consumes the Back press, so the activity stays open until
				// "lock_key" holds a value.
				if(SettingsHelper.getPreference("lock_key")==null){
		            IosAlertDialog.showMessage(this,getLayoutInflater(),getResources().getString(R.string.lockpwd_setting), IosAlertDialog.TYPE_NOTICE);
		    		return true;
				}
				else
					return super.onKeyDown(keyCode, event);
    		}
    		else 
    			return super.onKeyDown(keyCode, event);
    	}else
    		return super.onKeyDown(keyCode, event);

    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The monitor's activityStarted and activityStopped calls are paired across onStart and
        // onStop, so each visible period is reported once.
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	NBSApplicationStateMonitor.getInstance().activityStopped();
        }
    
}
