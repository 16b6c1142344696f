/*
 * Sends team invitations. sendInvite checks a comma-separated list of addresses and posts the
 * whole list, with the current user's main team id, to "/rest/inviation" tagged "invite_tag". On
 * that tag, returnReponse refreshes the navigation drawer menu, closes the progress dialog and
 * shows a success notice. Empty input and invalid addresses are reported with IosAlertDialog
 * notices and send nothing. onStart and onStop report visibility to NBSApplicationStateMonitor.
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
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请界面
 */
@NBSInstrumented
public class InviteActivity extends Activity implements ICallBackService {

	private Button inviteButton;
	EditText emailEditText;

	// 校验逗号分隔的邮箱并发送邀请
	void sendInvite() {
		String emails = emailEditText.getText().toString().trim();
		if (emails != null && emails.length() != 0) {
			String[] emailArray = emails.split(",");
			if (emailArray != null && emailArray.length > 0) {
				for (String email : emailArray) {
					// Accepts a local part of letters, digits, underscore, dot or hyphen, then an
					// @, a domain, a final dot and 2 to 6 letters or dots; "bob@mail" fails
					// because it has no dot suffix. The first failing address is shown untrimmed
					// in the email_error_param message, and the method returns before building any
					// request.
					if (!email.trim().matches("^([a-zA-Z0-9_\\.-]+)@([\\da-zA-Z\\.-]+)\\.([a-zA-Z\\.]{2,6})$")) {
						IosAlertDialog.showMessage(this, this.getLayoutInflater(),
								String.format(this.getResources()
										.getString(R.string.email_error_param), email), IosAlertDialog.TYPE_NOTICE);
						return;
					}
				}
				Map<String, String> params = new HashMap<String, String>();
				// The whole trimmed string, commas and inner spaces included, is sent as one value
				// rather than the split array.
				params.put("email", emails);
				params.put("additional", "");
				// Requires a logged-in user in AppConstants; a null currentUser throws here.
				params.put("teamId", AppConstants.currentUser.getMainTeamId());
				HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/inviation", this,
						this, true, params);
				request.setTag("invite_tag");
				HttpServiceManager.getInstance().startService(request);
				return;
			}
		} else {
			IosAlertDialog.showMessage(this, this.getLayoutInflater(),
					this.getResources().getString(R.string.inivte_info_email_null), IosAlertDialog.TYPE_NOTICE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_invite);
		
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);

		emailEditText = (EditText) findViewById(R.id.emailEditText);

		TextView titleTextView = (TextView) findViewById(R.id.title_bar_title);
		titleTextView.setText(R.string.menu_item_action_invite);

		// 加入下一步按钮监听器
		inviteButton = (Button) findViewById(R.id.menuinviteBtn);
		inviteButton.setOnClickListener(new InviteNextListener(this));
		// 加入返回按钮监听器
		ImageView img = (ImageView) findViewById(R.id.button_title_bar_back);
		img.setOnClickListener(new InviteFinishListener(this));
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

	// 邀请请求返回的回调
	@Override
	public void returnReponse(Dialog dialog, String aTaskName, Object aResponse)
			throws Exception {
		if ("invite_tag".equals(aTaskName)) {
			NavigationDrawerFragment.refreshMenu();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String okString = this.getResources().getString(
					R.string.inivte_ok);
			IosAlertDialog.showMessage(this, this.getLayoutInflater(), okString,
					IosAlertDialog.TYPE_SUCCESS);
		}
	}

	Activity getActivity() {
		return this;
	}
}
