/*
 * Changes the login password. The save button and the back button get listener objects that
 * receive this activity. savePassword runs its checks in order and stops at the first one that
 * fails, showing its notice. The old password is checked against the "login_pwd" preference stored
 * on the device. After a reply tagged "personalSetting_tag", returnReponse saves the new password
 * into that preference, so the next change is checked against it. The screen then finishes without
 * setting a result.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class PersonalSettingPwdActivity extends Activity implements ICallBackService{
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	Activity context = this;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.setting_personal_pwd);
    	ActivityHelper.getInstance().addActivity(this);
    	  oldPwdEdit=(EditText)findViewById(R.id.personal_pwd_old);
  		  newPwdEdit=(EditText)findViewById(R.id.personal_pwd_new);
  		  confirmPwdEdit=(EditText)findViewById(R.id.personal_pwd_confirm);
		
		((TextView)findViewById(R.id.title_bar_title)).setText(R.string.login_password);
		Button button=(Button)findViewById(R.id.title_bar_right);
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.save);
		button.setOnClickListener(new PwdSubmitListener(this));
		((ImageView)findViewById(R.id.button_title_bar_back)).setOnClickListener(new PwdBackListener(this));
	}

	// Hides the soft keyboard if a view has focus
	void hideSoftInput(){
		// With no focused view there is no window token to pass, so the keyboard is left alone.
		if(getCurrentFocus()!=null){
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	  public final void savePassword(){
			Map<String, String> params = new HashMap();
			// The checks run in this order: old not blank, new not blank, new at least 6
			// characters after trimming, old equal to the stored "login_pwd", new equal to the
			// confirmation, and old different from new. For example, "abc12" fails at the length
			// check, while "  abc123  " trims to 6 characters and passes. If "login_pwd" is
			// absent, String.equals(null) is false, so the old-password notice always appears.
			if(oldPwdEdit.getText().toString().trim().length()==0)
				IosAlertDialog.showMessage(this,getLayoutInflater()	,getResources().getString(R.string.pwd_old_null), IosAlertDialog.TYPE_NOTICE);
			else if(newPwdEdit.getText().toString().trim().length()==0)
				IosAlertDialog.showMessage(this,getLayoutInflater(),getResources().getString(R.string.pwd_new_null), IosAlertDialog.TYPE_NOTICE);
			else if(newPwdEdit.getText().toString().trim().length()<6)
				IosAlertDialog.showMessage(this,getLayoutInflater(),getResources().getString(R.string.pwd_not_smaller_six), IosAlertDialog.TYPE_NOTICE);
			else if(!oldPwdEdit.getText().toString().trim().equals(SettingsHelper.getPreference("login_pwd")))
				IosAlertDialog.showMessage(this,getLayoutInflater(),getResources().getString(R.string.pwd_old_error), IosAlertDialog.TYPE_NOTICE);
			else if(!newPwdEdit.getText().toString().trim().equals(confirmPwdEdit.getText().toString().trim()))
				IosAlertDialog.showMessage(this,getLayoutInflater(),getResources().getString(R.string.pwd_new_confirm_error), IosAlertDialog.TYPE_NOTICE);
			else if(oldPwdEdit.getText().toString().trim().equals(newPwdEdit.getText().toString().trim()))
				IosAlertDialog.showMessage(this,getLayoutInflater(),getResources().getString(R.string.pwd_new_old_not_same), IosAlertDialog.TYPE_NOTICE);
			else{
				// The trimmed strings sent here are the same ones that passed the checks, so
				// surrounding spaces never reach the server.
				params.put("oldpassword", oldPwdEdit.getText().toString().trim());
				params.put("newpassword", newPwdEdit.getText().toString().trim());
				// The mail flag is sent in its string form, so the server keeps the user's
				// existing mail setting.
				params.put("isReceiveMail", AppConstants.currentUser.isReceisveEmail()+"");
		        HttpServiceRequest mPostServiceRequest=HttpServiceRequest.createPostMapHttpRequest("/rest/perSet/modify"
							, this,this, true, params);
					// returnReponse uses this tag to recognize the reply; replies with other tags
					// are ignored.
					mPostServiceRequest.setTag("personalSetting_tag");

		        HttpServiceManager.getInstance().startService(mPostServiceRequest);
			}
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
		public void returnReponse(Dialog loadingDailog, String requestTag,
				Object result) throws Exception {
			if ("personalSetting_tag".equals(requestTag)) {
				// The new password is read from the field again when the reply arrives and becomes
				// the value the next old-password check compares against.
				SettingsHelper.putPreference("login_pwd", newPwdEdit.getText().toString().trim());
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
			}
		}
}
