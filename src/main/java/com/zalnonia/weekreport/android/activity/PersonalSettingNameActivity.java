/*
 * Edits the current user's display name. onCreate fills the field with the stored name and
 * attaches listener objects to the editor action, the save button and the back button. saveName
 * rejects blank input with a notice; otherwise it posts the trimmed name with the tag
 * "personalSetting_tag". When that reply arrives, returnReponse copies the field's trimmed text
 * into AppConstants.currentUser and closes the screen with RESULT_OK. hideSoftInput is a helper
 * that closes the keyboard.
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
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class PersonalSettingNameActivity extends Activity implements ICallBackService{
	private EditText nameEdit;
	Activity context = this;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.setting_personal_name);
    	ActivityHelper.getInstance().addActivity(this);

    	nameEdit=(EditText)findViewById(R.id.name);
		
		nameEdit.setText(AppConstants.currentUser.getUserName());
		nameEdit.setOnEditorActionListener(new NameEditorActionListener(this));
		((TextView)findViewById(R.id.title_bar_title)).setText(R.string.registe_name);
		Button button=(Button)findViewById(R.id.title_bar_right);
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.save);
		button.setOnClickListener(new NameSubmitListener(this));
		((ImageView)findViewById(R.id.button_title_bar_back)).setOnClickListener(new NameBackListener(this));
	}

	// Hides the soft keyboard if a view has focus
	void hideSoftInput(){
		// getCurrentFocus is null when no view has focus, and a window token is needed to hide the
		// keyboard, so nothing is done in that case.
		if(getCurrentFocus()!=null){
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
    public final void saveName(){
		Map<String, String> params = new HashMap();
		// Input is trimmed first, so a value such as "   " has length 0; it shows the notice and
		// sends no request.
		if(nameEdit.getText().toString().trim().length()==0) {
			IosAlertDialog.showMessage(this,getLayoutInflater(),getResources().getString(R.string.registe_info_name_null), IosAlertDialog.TYPE_NOTICE);
	    	}
		else{
			params.put("userName", nameEdit.getText().toString().trim());
			// The current mail flag goes with every request in its string form, so the existing
			// value is sent back unchanged.
			params.put("isReceiveMail", AppConstants.currentUser.isReceisveEmail()+"");
	        HttpServiceRequest mPostServiceRequest=HttpServiceRequest.createPostMapHttpRequest("/rest/perSet/modify", this, this, true, params);
	        // returnReponse matches this tag to tell this reply apart from others.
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
			if(loadingDailog!=null)
				loadingDailog.dismiss();	
				// The field is read again when the reply arrives, so the stored name is the
				// field's trimmed text at that moment.
				AppConstants.currentUser.setUserName(nameEdit.getText().toString().trim());
				// RESULT_OK lets the caller know the name changed.
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
		} 
		
	}
	

}
