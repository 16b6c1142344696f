/*
 * Lets the user pick a default team from the team list held by NavigationDrawerFragment's info
 * result. The fields mainTeamId and mainTeamName start from the current user and hold the pending
 * choice. TeamAdapter marks the row whose id matches mainTeamId and gives each row a listener that
 * receives the adapter and that row's team. saveDefaultTeam posts the pending id. The current user
 * is changed only in returnReponse, after the request tagged "setDefaultTeam" answers, and then
 * the screen closes with RESULT_OK.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ApiInfoTeam;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class PersonalSettingMteamActivity extends Activity implements ICallBackService{
	private List<ApiInfoTeam> teams;
	private ListView teamListView;
    /**
     * Field initializers run before onCreate, so AppConstants.currentUser must already be set when
     * this activity is created. Otherwise a NullPointerException is thrown here.
     */
    String mainTeamId = AppConstants.currentUser.getMainTeamId();
    String mainTeamName = AppConstants.currentUser.getMainteamName();
	TeamAdapter teamAdapter;
	Activity context = this;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_setting_default_team_list);
		teamListView = (ListView) findViewById(R.id.teamListView);
		// The adapter keeps this same list reference, so what it shows is whatever this list holds
		// when rows are bound.
		teams = NavigationDrawerFragment.getInfoResult().getTeams();
		teamAdapter= new TeamAdapter(teams);
		teamListView.setAdapter(teamAdapter);
		((ImageView)findViewById(R.id.button_title_bar_back)).setOnClickListener(new MteamCloseListener(PersonalSettingMteamActivity.this));
		((TextView)findViewById(R.id.title_bar_title)).setText(getResources().getString(R.string.default_team));
		Button buttonTitleBarRight = (Button) findViewById(R.id.title_bar_right);
		buttonTitleBarRight.setText(getResources().getString(R.string.save));
		buttonTitleBarRight.setVisibility(View.VISIBLE);
		buttonTitleBarRight.setOnClickListener(new MteamActionListener(PersonalSettingMteamActivity.this));
		
	}

	// Sends the selected main team to the server
	void saveDefaultTeam(){
		Map<String, String> params = new HashMap<String, String>();
		// Only the pending id is sent. The name is kept locally and applied to the user only after
		// the reply arrives.
		params.put("mainTeamId", mainTeamId);
		// Concatenating with an empty string sends the flag's string form, so the server receives
		// the user's existing mail preference unchanged alongside the new team.
		params.put("isReceiveMail", AppConstants.currentUser.isReceisveEmail()+"");
		HttpServiceRequest mPostServiceRequest=HttpServiceRequest.createPostMapHttpRequest("/rest/perSet/modify", this, this, true, params);
		// returnReponse uses this tag to pick out this reply; replies with other tags are ignored.
		mPostServiceRequest.setTag("setDefaultTeam");
		HttpServiceManager.getInstance().startService(mPostServiceRequest);
	}
	
	final class TeamAdapter extends BaseAdapter{
		private List<ApiInfoTeam> teams;
		PersonalSettingMteamActivity owner = PersonalSettingMteamActivity.this;
		
		public TeamAdapter(List<ApiInfoTeam> teams){
			this.teams = teams;
		}
		@Override
		public final int getCount() {
			// A null team list is treated as empty, so the list shows no rows instead of throwing.
			return teams == null? 0 : teams.size();
		}

		@Override
		public final Object getItem(int position) {
			return teams == null? 0 : teams.size();
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View result=LayoutInflater.from(PersonalSettingMteamActivity.this).inflate(R.layout.team_setting_default_team_item, null);
			View itemView=result.findViewById(R.id.itemView);
			TextView teamName=(TextView)result.findViewById(R.id.teamName);
			ImageView selectImg=(ImageView)result.findViewById(R.id.selectImg);
			// Each row is rebuilt from the team at its position on every call, so the highlight
			// always reflects the current data.
			ApiInfoTeam team=teams.get(position);
			teamName.setText(team.getName());
			// mainTeamId is read at bind time, so a new selection shows only once the rows are
			// bound again.
			if(team.getId().equals(mainTeamId)){
				selectImg.setVisibility(View.VISIBLE);
				teamName.setTextColor(getResources().getColor(R.color.theme_master_color));
			}else{
				selectImg.setVisibility(View.GONE);
				teamName.setTextColor(getResources().getColor(R.color.black));
			}
			// Each row gets its own listener, which carries the adapter and the team for that row.
			itemView.setOnClickListener(new TeamItemClickListener(this,team));
			return result;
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
			if ("setDefaultTeam".equals(requestTag)) {
				// The loading dialog may be null, so it is dismissed only when present.
				if(loadingDailog!=null)
					loadingDailog.dismiss();	
				// Only now do the pending id and name replace the user's values, so leaving before
				// the reply keeps the old default team.
				AppConstants.currentUser.setMainTeamId(mainTeamId);
				AppConstants.currentUser.setMainteamName(mainTeamName);
				// RESULT_OK tells the calling screen that the default team changed.
				setResult(RESULT_OK);
				finish();
				// This is called right after finish so the closing screen slides out using these
				// animations instead of the default transition.
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
			}
		}
}
