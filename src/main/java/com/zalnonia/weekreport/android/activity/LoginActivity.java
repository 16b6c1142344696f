/*
 * Logs in with an email and password. login validates the fields and posts them to "/rest/login".
 * returnReponse parses the reply, saves the entered credentials and IM account in preferences, and
 * routes the user by account state. LockActivity later reuses those saved credentials. onCreate
 * wires the logo, links and button to listener classes and prefills saved credentials unless it
 * was started with "fromLock" set.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class LoginActivity extends Activity implements ICallBackService {

	/**
	 * Looked up in both onCreate and login. returnReponse reads them to save what was entered, so
	 * both must be bound before a reply arrives.
	 */
	EditText emailInput, passwordInput;

	/**
	 * Defaults to 0, so the first back press only shows the exit notice.
	 */
	private long lastBackPressTime;

	/** Validates the entered email and password and sends the login request. */
	void login() {
		LayoutInflater layoutInflater = getLayoutInflater();
		emailInput = (EditText) findViewById(R.id.login_email_value);
		// A blank or whitespace-only email gives the email-missing warning before any format
		// check.
		if (emailInput.getText().toString() != null && emailInput.getText().toString().trim().length() != 0) {
			if (!emailInput.getText().toString()
					.matches("^([a-zA-Z0-9_\\.-]+)@([\\da-zA-Z\\.-]+)\\.([a-zA-Z\\.]{2,6})$")) {
				IosAlertDialog.showMessage(this, layoutInflater,
						getResources().getString(R.string.email_error), IosAlertDialog.TYPE_NOTICE);
			} else {
				passwordInput = (EditText) findViewById(R.id.login_password_value);
				// Password blankness is checked on trimmed text, but the untrimmed value is what
				// gets sent.
				if (passwordInput.getText().toString() != null && passwordInput.getText().toString().trim().length() != 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("email", emailInput.getText().toString());
					map.put("password", passwordInput.getText().toString());
					HttpServiceRequest httpRequest = HttpServiceRequest
							.createPostMapHttpRequest("/rest/login", this, this, true, map);
					httpRequest.setTag("login_tag");
					HttpServiceManager.getInstance().startService(httpRequest);
				} else {
					IosAlertDialog.showMessage(this, layoutInflater,
							getResources().getString(R.string.login_info_password_null), IosAlertDialog.TYPE_WARNING);
				}
			}
		} else {
			IosAlertDialog.showMessage(this, layoutInflater,
					getResources().getString(R.string.login_info_email_null), IosAlertDialog.TYPE_WARNING);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		ActivityHelper.getInstance().addActivity(this);

		ImageView logo = (ImageView) findViewById(R.id.login_img);
		logo.setOnLongClickListener(new LoginLongClickListener(this));

		TextView forgotPassword = (TextView) this.findViewById(R.id.login_forgot_password);
		forgotPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		forgotPassword.setOnClickListener(new LoginForgetPwdClickListener(
				this));

		TextView register = (TextView) this.findViewById(R.id.login_register);
		register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		register.setOnClickListener(new RegisterClickListener(this));

		Button loginButton = (Button) this.findViewById(R.id.login_btn);
		loginButton.setOnClickListener(new LoginBackListener(this));

		Intent intent = getIntent();
		// Defaults to false when the extra is absent, which prefills the saved credentials.
		boolean fromLock = intent.getBooleanExtra("fromLock", false);

		emailInput = (EditText) findViewById(R.id.login_email_value);
		passwordInput = (EditText) findViewById(R.id.login_password_value);

		if (!fromLock) {
			String email = SettingsHelper.getPreference("login_email");
			// Blank or missing saved values leave the fields empty rather than filling them with
			// whitespace.
			if (email != null && email.trim().length() > 0) {
				emailInput.setText(email);
			}

			String password = SettingsHelper.getPreference("login_pwd");
			if (password != null && password.trim().length() > 0) {
				passwordInput.setText(password);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// a second back press within 4 seconds exits the app
			if (System.currentTimeMillis() - lastBackPressTime > 4000) {
				IosAlertDialog.showMessage(this, getLayoutInflater(), getResources()
						.getString(R.string.toast_exit), IosAlertDialog.TYPE_NOTICE);
			} else {
				ActivityHelper.getInstance().exit(this);
			}
			lastBackPressTime = System.currentTimeMillis();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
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
	public void returnReponse(Dialog pDialog, String tag, Object results) {
		if ("login_tag".equals(tag)) {
			// The reply is parsed before the dialog is dismissed, and the dialog is only dismissed
			// if it is still showing.
			String respStr = results.toString();
			Gson gson = new Gson();
			Type type = new ResultUserTypeToken(this).getType();
			ResultBean resultObj = gson.fromJson(respStr, type);

			User user = (User) resultObj.getData();

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// The entered credentials are saved on every "login_tag" reply, even when no user
			// comes back. LockActivity posts exactly these values.
			SettingsHelper.putPreference("login_email", emailInput.getText().toString());
			SettingsHelper.putPreference("login_pwd", passwordInput.getText().toString());
			if (user != null) {
				AppConstants.currentUser = user;
				AppConstants.currentName = user.getTokenId();

				// The IM account id and password are stored before the IM login is started.
				SettingsHelper.putPreference("im_id", user.getIMUserId());
				SettingsHelper.putPreference("im_pwd", user.getIMUserPassword());
				if (!AppConstants.imLoggedIn) {
					ActivityHelper.loginIm();
				}

				// A non-normal user goes to TeamGuideActivity, and this activity is not finished
				// in that branch.
				if (user.getUserState() != User.USER_STATE_NORMAL) {
					Intent intent = new Intent(this, TeamGuideActivity.class);
					intent.putExtra("userState", user.getUserState());
					startActivity(intent);
				} else {
					if (user.getPicurl() != null && user.getPicurl().trim().length() > 0) {
						SettingsHelper.putPreference("myhead_key", user.getPicurl());
					}

					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);

					// Finished through ActivityHelper, which onCreate registered this activity
					// with.
					ActivityHelper.getInstance().finishActivity(this);
				}
			}
		}
	}

	static Activity getActivity(LoginActivity activity) {
		return activity;
	}
}
