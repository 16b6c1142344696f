/*
 * Lets a user type a team number, looks the team up on the server and opens ScanResultActivity for
 * the first match. The "from" extra read in onCreate picks the header (title bar with back button
 * for "main" or "teamSetting", the guide header otherwise), sets whether the result screen is
 * flagged as coming from the guide, and is passed on to the create screen. searchTeam validates
 * the text and sends a GET tagged "searchTeam", and returnReponse handles the reply by that tag.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class TeamGuideSearchActivity extends Activity 
		implements View.OnClickListener,ICallBackService {
	
	/**
	 * Null when the intent has no "from" extra, which every check here treats like the guide case.
	 */
	private String fromSource;		//指定跳转来源
	EditText teamNumInput;
	InputMethodManager inputMethodManager;
	
	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard(){
		// Hides only when the window's soft input mode isn't the hidden state and some view has
		// focus, since that view's window token is what the manager needs.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null){
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 校验团队号并搜索团队
	 */
	void searchTeam(){
		LayoutInflater inflater = getLayoutInflater();
		String teamNum = teamNumInput.getText().toString();
		Pattern pattern = Pattern.compile("[0-9]*");
		// Empty or blank input returns silently. Otherwise the digit pattern runs on the untrimmed
		// text, so " 12345" fails because of the space, "1234" passes but is shorter than 5, and
		// "12345" is sent.
		if(teamNum != null && teamNum.trim().length() > 0){
			if(!pattern.matcher(teamNum).matches()){
				IosAlertDialog.showMessage(this, inflater,
						getResources().getString(R.string.teamguide_search_teamnum_number), IosAlertDialog.TYPE_NOTICE);
			}else if(teamNum.trim().length() < 5){
				IosAlertDialog.showMessage(this, inflater,
						getResources().getString(R.string.teamguide_search_teamnum_morethan_5), IosAlertDialog.TYPE_NOTICE);
			}else{
				// Because the untrimmed text already matched digits only, trim changes nothing
				// here and the number needs no URL escaping.
				HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest(
						"/rest/teamSetUp/searchTeamByNo?tokenId=" + AppConstants.currentName
						+ "&teamNo=" + teamNum.trim(), this, this, true);
				request.setTag("searchTeam");
				HttpServiceManager.getInstance().startService(request);
			}
		}
	}
	
	@Override
	public void returnReponse(Dialog dialog, String tag, Object response) throws Exception {
		//搜索团队返回
		if("searchTeam".equals(tag)){
			// getJSONArray throws a JSONException if "data" is missing or is not an array, and
			// that exception leaves this method.
			JSONArray array = ((JSONObject)response).getJSONArray("data");
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(array == null || array.length() <= 0){
				IosAlertDialog.showMessage(this,this.getLayoutInflater(),
						this.getResources().getString(R.string.teamguide_search_no_found), IosAlertDialog.TYPE_NOTICE);
			}else{
				JSONObject jsonObj = array.getJSONObject(0);
				Intent intent=new Intent(this,ScanResultActivity.class);
				intent.putExtra("teamName", (String)jsonObj.get("teamName"));
				intent.putExtra("teamCode", (String)jsonObj.get("teamNo"));
				// True unless the search was opened from "main" or "teamSetting"; a null source
				// gives true.
				intent.putExtra("scanfromguide", 
						!"main".equals(fromSource) && !"teamSetting".equals(fromSource) ? true : false);
				startActivity(intent);  
		        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_teamguide_search);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		fromSource = this.getIntent().getStringExtra("from");		//根据跳转来源调用不同XML
		
		// The stub's layout must be chosen before inflate, which can run only once.
		ViewStub stub = (ViewStub)findViewById(R.id.headView);
		if("main".equals(fromSource) || "teamSetting".equals(fromSource)){
			stub.setLayoutResource(R.layout.head);
		}else{
			stub.setLayoutResource(R.layout.activity_teamguide_create_head);
		}
		stub.inflate();
		
		// The title and back views are looked up only after inflate has added the head layout to
		// the hierarchy.
		if(("main".equals(fromSource) || "teamSetting".equals(fromSource))){
			TextView title = (TextView) findViewById(R.id.title_bar_title);
			title.setText(this.getResources().getString(R.string.searchTeamCode));
			ImageView back = (ImageView) findViewById(R.id.button_title_bar_back);
			back.setOnClickListener(new TeamGuideSearchBackListener(this));
		}
		//初始化界面控件
		init();
		
	}
	
	/**
	 * 初始化界面控件
	 */
	private void init(){
		teamNumInput =
				(EditText)findViewById(R.id.teamguide_search_edittext_teamNum);// 搜索团队输入框
		teamNumInput.setOnEditorActionListener(new TeamGuideSearchEditorActionListener(this));
		
		TextView createdLink = (TextView) findViewById(R.id.link_teamguide_createteam);// 创建团队按钮
		createdLink.setOnClickListener(this);
		String createTxt = getResources().getString(R.string.teamguide_createteam_new_u);
		createdLink.setText(Html.fromHtml(createTxt));
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.link_teamguide_createteam:
			intent.setClass(this, TeamGuideCreateActivity.class);
			// Passes the same source, null included, on to the create screen.
			intent.putExtra("from", fromSource);		//跳转来源携带
	        startActivity(intent);  
	        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns this activity typed as a plain Activity, for callers in the package.
	 */
	Activity getActivity() {
		return this;
	}
}
