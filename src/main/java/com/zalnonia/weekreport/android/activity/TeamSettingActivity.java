/*
 * Lists the teams the user manages and belongs to, fetching them again on each onResume and
 * rebuilding the rows in returnReponse. The rows live in the static teamEntities list: a header
 * row and the managed teams, then another header and the member teams, each tagged with a type
 * that TeamListAdapter uses to pick its layout. The title-bar icon opens a popup whose item
 * positions lead to inviting members, scanning, searching or creating a team, and the back key
 * returns to MainActivity.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.IosAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.User;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamEntity;
import com.zalnonia.weekreport.android.bean.teamsetting.TeamList;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.scan.CaptureActivity;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.widget.popupmenu.vertical.VpopupAction;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TeamSettingActivity extends Activity implements ICallBackService, VpopupAction.OnActionItemClickListener {

	private TeamListAdapter teamAdapter = new TeamListAdapter();
	private ListView teamListView;
	private ImageView backButton;
	private ImageView titleBarRight;
	
	private TextView titleBarTitle;
	
	/**
	 * Static, so one list is shared by every instance and outlives the activity; returnReponse
	 * clears and refills it and the adapter reads it directly.
	 */
	public static List<TeamEntity> teamEntities = new ArrayList<TeamEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		setContentView(R.layout.team_setting);
		backButton = (ImageView)findViewById(R.id.button_title_bar_back);
		titleBarTitle = (TextView)findViewById(R.id.title_bar_title);
		titleBarRight = (ImageView)findViewById(R.id.title_bar_right);
		titleBarRight.setVisibility(View.VISIBLE);
		
		backButton.setOnClickListener(new TeamSettingBackListener(this));
		titleBarTitle.setText(getResources().getString(R.string.team_setting));
		titleBarRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_more));
		titleBarRight.setOnClickListener(new TeamSettingPopupListener(this));
		
		teamListView = (ListView)findViewById(R.id.teamList);
		teamListView.setAdapter(teamAdapter);
		teamListView.setOnItemClickListener(new TeamListItemClickListener(this));

	}
	
	@Override
	public void returnReponse(Dialog dialog, String tag, Object response) throws Exception {

		Gson gson = new Gson();
		if(tag != null && "tag_get_teamList".equals(tag)){
			// The anonymous TypeToken subclass keeps the generic ResultBean<TeamList> type that
			// erasure would drop, so Gson can build the nested data.
			Type type =  new TypeToken<ResultBean<TeamList>>(){}.getType();
			ResultBean<TeamList> teamListBean = gson.fromJson(response.toString(), type);
			TeamList teamList = teamListBean.getData();
			// With no data object nothing is rebuilt, but the dialog below is still dismissed.
			if(teamList != null){
				List<TeamEntity> managerList = teamList.getManagersList();
				List<TeamEntity> memberList = teamList.getMembersList();
				
				// With no teams at all (a list left out counts as empty), show the notice, clear the
				// registered screens and open the guide with userState 3. The method then goes on and
				// rebuilds an empty list.
				if((managerList == null || managerList.size() == 0) && (memberList == null || memberList.size() == 0)){
					IosAlertDialog.showMessage(this, this.getLayoutInflater(),
							this.getResources().getString(R.string.team_setting_noTeams_warn), IosAlertDialog.TYPE_SUCCESS).show();
					//团队数为0，跳转至团队初始页
					ActivityHelper.getInstance();
					ActivityHelper.getInstance().exit(this);
					Intent intent = new Intent(this, TeamGuideActivity.class);
					intent.putExtra("userState", User.USER_STATE_NO_TEAMS);
					startActivity(intent);
				}
				
				// Cleared before refilling so a repeat onResume doesn't append a second copy. For
				// managers [A] and members [B, C] the result is manage header, A, in header, B, C:
				// five rows.
				teamEntities.clear();
				if(managerList != null && managerList.size() > 0){
					//管理的团队
					TeamEntity titleEntity = new TeamEntity();
					titleEntity.setType(TeamEntity.TEAM_TYPE_DESCRIBE);
					titleEntity.setTeamName(this.getResources().getString(R.string.team_setting_teamList_manage));
					teamEntities.add(titleEntity);
					
					for(TeamEntity entity : managerList){
						// The type is overwritten on the parsed entity so getView treats it as a
						// team row, not a header.
						entity.setType(TeamEntity.TEAM_TYPE_MANAGE);
						teamEntities.add(entity);
					}
				}
				
				if(memberList != null && memberList.size() > 0){
					//所在的团队
					TeamEntity titleEntity = new TeamEntity();
					titleEntity.setType(TeamEntity.TEAM_TYPE_DESCRIBE);
					titleEntity.setTeamName(this.getResources().getString(R.string.team_setting_teamList_in));
					teamEntities.add(titleEntity);
					
					for(TeamEntity entity : memberList){
						entity.setType(TeamEntity.TEAM_TYPE_IN);
						teamEntities.add(entity);
					}
				}
				// Redraws from the refilled static list; without it the ListView keeps the old row
				// count.
				teamAdapter.notifyDataSetChanged();
			}
			
			if(dialog != null){
				dialog.dismiss();
			}
		}
		
	}
	
	/**
	 * Inner adapter bound to the enclosing activity for its inflater and resources; all row data
	 * comes from teamEntities.
	 */
	final class TeamListAdapter extends BaseAdapter{
		private TeamSettingActivity activity;
		public TeamListAdapter(){
			activity = TeamSettingActivity.this;
		}
		
		@Override
		public final int getCount() {
			return teamEntities == null ? 0 : teamEntities.size();
		}

		@Override
		public final Object getItem(int position) {
			// No row object is given out here; getView reads teamEntities by position itself.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			
			// Each call inflates a fresh row from one of two layouts chosen by the entity's type.
			TeamEntity item = teamEntities.get(position);
			String type = item.getType();
			View view = null;
			if(TeamEntity.TEAM_TYPE_DESCRIBE.equals(type)){	//该对象为描述类
				view = activity.getLayoutInflater().inflate(R.layout.team_setting_type_item, null);
				TextView tv = (TextView)view.findViewById(R.id.teamTypeName);
				tv.setText(item.getTeamName());
			}else{	//该对象为团队对象
				view = activity.getLayoutInflater().inflate(R.layout.team_setting_team_item, null);
				
				TextView teamNameTxt = (TextView)view.findViewById(R.id.teamNameTxt);
				teamNameTxt.setText(item.getTeamName());
				
				TextView isMainTeamTxt = (TextView)view.findViewById(R.id.isMainTeamTxt);
				if(item.isMainTeam()){		//判断是否为主团队
					isMainTeamTxt.setVisibility(View.VISIBLE);
				}else{
					isMainTeamTxt.setVisibility(View.GONE);
				}
				
				TextView memberCountTxt = (TextView)view.findViewById(R.id.memberCount);
				String memberText = String.valueOf(item.getUserCont());
				// Counts above 99 are capped: 150 shows "99+" and 42 shows "42", each followed by
				// the per-member suffix string.
				if(item.getUserCont() > 99){
					memberText = "99+";
				}
				memberCountTxt.setText(memberText + activity.getResources()
						.getString(R.string.team_setting_memberCount_per));
			}
			
			return view;
		}
	}

	@Override
	public void onItemClick(VpopupAction source, int position, int actionId) {
		Intent intent = null;
		switch(position){
		case 0:
			intent = new Intent(TeamSettingActivity.this, TeamSettingAddMemberActivity.class);
			// Invites go to the current user's main team, read from AppConstants.currentUser, not
			// to a row of the list.
			intent.putExtra("teamId", AppConstants.currentUser.getMainTeamId());
			intent.putExtra("teamName", AppConstants.currentUser.getMainteamName());
			intent.putExtra("teamCode", AppConstants.currentUser.getMainTeamNo());
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(TeamSettingActivity.this, CaptureActivity.class);
			// The scanner is started for a result with request code 0, unlike the other three
			// targets.
			startActivityForResult(intent, 0);
			break;
		case 2:
			intent = new Intent(TeamSettingActivity.this, TeamGuideSearchActivity.class);
			// "teamSetting" makes the search screen use the title-bar header and not flag its
			// result as coming from the guide.
			intent.putExtra("from", "teamSetting");
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(TeamSettingActivity.this, TeamGuideCreateActivity.class);
			intent.putExtra("from", "teamSetting");
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sent on every resume, the first one after onCreate included, so coming back from the
		// invite, search or create screens refreshes the list.
		HttpServiceRequest request = 
				HttpServiceRequest.createGetHttpRequest("/rest/teamSetUp/getTeamList",
						this, TeamSettingActivity.this,
						true);
		request.setTag("tag_get_teamList");
		
		HttpServiceManager.getInstance().startService(request);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and finishes this screen; returning true stops the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start and stop is reported to the app-state monitor after the platform callback.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}

}
