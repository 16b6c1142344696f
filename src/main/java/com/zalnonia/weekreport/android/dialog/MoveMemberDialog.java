/*
 * Lets the user pick a member grouped by team: an outer list shows one row per team that has
 * members, and each row holds its own inner ListView of that team's members. A tap on a member
 * name goes through MoveMemberClickListener to the public MemberSelectListener with the team id,
 * user id and user name. Unlike MoveTeamDialog, no row is marked as current, and every icon uses
 * the same colour.
 */
package com.zalnonia.weekreport.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ApiInfoTeam;
import com.zalnonia.weekreport.android.bean.ApiInfoTeamMember;
import com.zalnonia.weekreport.android.config.AppConstants;

import java.util.ArrayList;

public final class MoveMemberDialog extends Dialog {
	
	private ListView teamListView;
	private Context context;
	private Button cancelButton;
	
	/**
	 * Public and read directly by MoveMemberClickListener; it must be set before a member is
	 * tapped.
	 */
	public MemberSelectListener listener;
	
	public interface MemberSelectListener {
		void onMemberSelected(String teamId, String userId, String userName);
	}
	
	final class MoveMemberTeamAdapter extends BaseAdapter{
		private ArrayList<ApiInfoTeam> teams;
		
		private MoveMemberDialog dialog = MoveMemberDialog.this;
		
		public MoveMemberTeamAdapter(ArrayList<ApiInfoTeam> teams) {
			this.teams = teams;
		}

		@Override
		public int getCount() {
			return teams.size();
		}

		@Override
		public Object getItem(int position) {
			return teams.get(position);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Each team row is inflated anew and gets its own MoveMemberAdapter bound to that
			// team's id, so a member tap reports the team the member is listed under.
			view = LayoutInflater.from(context).inflate(R.layout.myform_move_member_list, null);
			TextView teamName = (TextView) view.findViewById(R.id.teamName);
			ListView memberListView = (ListView) view.findViewById(R.id.memberListView);
			
			ApiInfoTeam team = teams.get(i);
			teamName.setText(team.getName());
			memberListView.setAdapter(dialog.new MoveMemberAdapter(team.getId(), team.getMembers()));
			// Runs after setAdapter, so the inner list already has its member adapter when this
			// call is made.
			AppConstants.fitListViewHeight(memberListView);
			return view;
		}
	}
	
	final class MoveMemberAdapter extends BaseAdapter{

		private ArrayList<ApiInfoTeamMember> members;
		String teamId;
		
		MoveMemberDialog dialog = MoveMemberDialog.this;
		
		public MoveMemberAdapter(String teamId, ArrayList<ApiInfoTeamMember> members) {
			this.members = members;
			this.teamId = teamId;
		}
		
		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			view = LayoutInflater.from(context).inflate(R.layout.myform_move_member_item, null);
			Button selectedIcon = (Button) view.findViewById(R.id.currentImg);
			TextView nameView = (TextView) view.findViewById(R.id.memberName);
			
			final ApiInfoTeamMember member = members.get(i);
			nameView.setText(member.getName());
			
			// Every member's icon gets the same colour, so no member is marked as selected.
			selectedIcon.setBackgroundColor(context.getResources().getColor(R.color.menu_background));
			
			nameView.setOnClickListener(new MoveMemberClickListener(this, member));
			return view;
		}
		
	}
	
	/**
	 * The given list is only read: the filtered teams go into a new list, and the caller's list is
	 * left as it was.
	 */
	public MoveMemberDialog(Context context, ArrayList<ApiInfoTeam> teams) {
		super(context, R.style.myDialog);
		this.context = context;
		setContentView(R.layout.myform_move_team_list);
		teamListView = (ListView) findViewById(R.id.teamListView);
		teamListView.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_cancel, null));
		
		// Only teams with a non-null, non-empty member list are kept; e.g. teams with 2, null and
		// 0 members yield a single row.
		ArrayList<ApiInfoTeam> tmpTeams = new ArrayList<ApiInfoTeam>();
		for (ApiInfoTeam team : teams) {
			if (team.getMembers() != null && team.getMembers().size() > 0) {
				tmpTeams.add(team);
			}
		}
		
		teamListView.setAdapter(new MoveMemberTeamAdapter(tmpTeams));
		AppConstants.fitListViewHeight(teamListView);
		
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new MoveCancelListener(this));
	}

	public void setListener(MemberSelectListener listener) {
		this.listener = listener;
	}
	
}
