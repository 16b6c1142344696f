/*
 * Lets a user request a password reset by email. onCreate wires up the email field, the title and
 * two listeners. submitEmail posts the address to "/setPassword/forgetPassword" tagged
 * "forget_tag", and returnReponse reacts only to that tag by closing the progress dialog and
 * showing a success notice. The request is built with this activity as both context and callback,
 * so the reply arrives through returnReponse. onStart and onStop report visibility to
 * NBSApplicationStateMonitor.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码，重置用户密码
 * 
 */
@NBSInstrumented
public class ForgetPwdActivity extends Activity implements ICallBackService {

	private Button submitButton;
	EditText emailEditText;

	// 提交邮箱，邮箱为空时提示
	void submitEmail() {
		String email = emailEditText.getText().toString();
		if (email != null && email.trim().length() != 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("email", email);
			HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest(
					"/setPassword/forgetPassword", this, this, true, params);
			// This tag must equal the string returnReponse compares against; with any other tag
			// the callback would ignore the reply.
			request.setTag("forget_tag");
			HttpServiceManager.getInstance().startService(request);
		} else {
			IosAlertDialog.showMessage(this, this.getLayoutInflater(),
					this.getResources().getString(R.string.forgetpwd_tip), IosAlertDialog.TYPE_NOTICE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		emailEditText = (EditText) findViewById(R.id.forgetpwd_email);

		TextView titleTextView = (TextView) findViewById(R.id.title_bar_title);
		titleTextView.setText(R.string.forgetpwd_title);

		// 加入下一步按钮监听器
		submitButton = (Button) findViewById(R.id.forgetpwd_submit_btn);
		submitButton.setOnClickListener(new ForgetPwdNextListener(this));
		ImageView img = (ImageView) findViewById(R.id.button_title_bar_back);
		img.setOnClickListener(new ForgetPwdFinishListener(this));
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

	// 找回密码请求返回的回调
	@Override
	public void returnReponse(Dialog dialog, String aTaskName, Object aResponse)
			throws Exception {
		if ("forget_tag".equals(aTaskName)) {
			// aResponse is never read, so any callback carrying "forget_tag" is shown as a
			// successful submission. The dialog may be null or already closed, so it is dismissed
			// only when present and showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String okString = this.getResources().getString(
					R.string.forgetpwd_submit_ok);
			IosAlertDialog.showMessage(this, this.getLayoutInflater(), okString,
					IosAlertDialog.TYPE_SUCCESS);
			
		}
	}

	Activity getActivity() {
		return this;
	}
}
