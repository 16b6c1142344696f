/*
 * Shows a screen for inviting members to one team, with two radio tabs that pick an email or a
 * code invitation. onCreate reads teamId, teamName and teamCode from the intent, and if any is
 * missing or empty it stops after the title bar, so no tabs are wired and no fragment is shown.
 * Otherwise it styles the tabs and places a TeamSettingAddMemberFragment for the checked tab, with
 * the type and the three team values as arguments.
 */
package com.zalnonia.weekreport.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.fragment.TeamSettingAddMemberFragment;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 设置--邀请成员界面
 */

@NBSInstrumented
public class TeamSettingAddMemberActivity extends FragmentActivity{

	private RadioGroup inviteRadioGroup;
	private RadioButton emailButton, codeButton;
	private View emailLine, codeLine;
	
	/**
	 * These defaults are replaced in onCreate by the intent extras, which can be null.
	 */
	private String teamId = "";
	private String teamName = "";
	private String teamCode = "";
	
	/**
	 * Colours the checked tab's text and underline with the on colour and the other tab with the
	 * normal one. Needs onCreate to have passed the extras check, since the views are looked up
	 * only after it.
	 */
	final void updateRadioButtonStyle(){
		//根据选中状态显示不同的样式
		switch(inviteRadioGroup.getCheckedRadioButtonId()){
		case R.id.emailBtn:
			emailButton.setTextColor(getResources().getColor(R.color.teamsetting_addMember_radioBtn_textColor_on));
			emailLine.setBackgroundColor(getResources().getColor(R.color.teamsetting_addMember_radioBtn_textColor_on));
			
			codeButton.setTextColor(getResources().getColor(R.color.teamsetting_addMember_radioBtn_textColor_normal));
			codeLine.setBackgroundColor(getResources().getColor(R.color.teamsetting_addMember_radioBtn_textColor_normal));
			
			
			break;
		case R.id.codeBtn:
			codeButton.setTextColor(getResources().getColor(R.color.teamsetting_addMember_radioBtn_textColor_on));
			codeLine.setBackgroundColor(getResources().getColor(R.color.teamsetting_addMember_radioBtn_textColor_on));
			
			emailButton.setTextColor(getResources().getColor(R.color.teamsetting_addMember_radioBtn_textColor_normal));
			emailLine.setBackgroundColor(getResources().getColor(R.color.teamsetting_addMember_radioBtn_textColor_normal));
			break;
		}
	}
	
	final void showMemberFragment(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		TeamSettingAddMemberFragment teamFragment = new TeamSettingAddMemberFragment();
		
		Bundle b = new Bundle();
		// With no tab checked the id is -1, so neither case runs, the transaction is never
		// committed and no fragment appears.
		switch(inviteRadioGroup.getCheckedRadioButtonId()){
		case R.id.emailBtn:
			b.putString("type", "type_email");
			b.putString("teamId", teamId);
			b.putString("teamName", teamName);
			b.putString("teamCode", teamCode);
			
			teamFragment.setArguments(b);
			// replace swaps out any fragment already in contentLay, so switching tabs leaves one
			// fragment shown at a time.
			ft.replace(R.id.contentLay, teamFragment).commit();
			break;
		case R.id.codeBtn:
			b.putString("type", "type_code");
			b.putString("teamId", teamId);
			b.putString("teamName", teamName);
			b.putString("teamCode", teamCode);
			
			teamFragment.setArguments(b);
			ft.replace(R.id.contentLay, teamFragment).commit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		teamId = this.getIntent().getStringExtra("teamId");
		teamName = this.getIntent().getStringExtra("teamName");
		teamCode = this.getIntent().getStringExtra("teamCode");
		
		setContentView(R.layout.team_setting_add_member);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		
		ImageView backBtn = (ImageView)findViewById(R.id.button_title_bar_back);
		TextView titleName = (TextView)findViewById(R.id.title_bar_title);
		titleName.setText(getResources().getString(R.string.team_setting_addmember_title));
		backBtn.setOnClickListener(new AddMemberCloseListener(this));
		
		// The back button is wired before this check so the screen can still be left when the
		// extras are incomplete.
		if(teamId == null || teamName == null || teamCode == null 
				|| "".equals(teamId) || "".equals(teamName) || "".equals(teamCode)){
			return;
		}
		inviteRadioGroup = (RadioGroup)findViewById(R.id.inviteRadioGroup);
		emailButton = (RadioButton)findViewById(R.id.emailBtn);
		codeButton = (RadioButton)findViewById(R.id.codeBtn);
		emailLine = findViewById(R.id.emailLine);
		codeLine = findViewById(R.id.codeLine);
		
		inviteRadioGroup.setOnCheckedChangeListener(new AddMemberRadioListener(this));
		
		// Applies the style and the fragment for whichever tab is checked when the screen is
		// created.
		updateRadioButtonStyle();
		showMemberFragment();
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

}
