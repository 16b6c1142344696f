/*
 * Lets the user move a form item to another member, grouped by team: an outer list shows the teams
 * that have members, each with an inner ListView of its members. The member who currently holds
 * the item, found through the static MyFormFragment.curTeamId and curUserId, gets the highlight
 * colour. A tap goes through MemberClickListener, which closes the dialog. For any member other
 * than the current holder, it also calls assignItem on the FormItemAdapter listener with this
 * dialog's currentFormId and formItem.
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
import com.zalnonia.weekreport.android.adapter.FormItemAdapter;
import com.zalnonia.weekreport.android.bean.ApiInfoTeam;
import com.zalnonia.weekreport.android.bean.ApiInfoTeamMember;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;

import java.util.ArrayList;

public final class MoveTeamDialog extends Dialog {

	/**
	 * Form the item belongs to now. It is passed unchanged to assignItem as the source form.
	 */
	String currentFormId;
	
	/**
	 * The item being moved; package-visible so MemberClickListener can pass it to assignItem.
	 */
	FormItem formItem;
	private FormItemAdapter listener;
	private ListView teamListView;
	private Button cancelButton;
	private Context context;
	
	final class MoveTeamAdapter extends BaseAdapter{
		private ArrayList<ApiInfoTeam> teams;
		
		private MoveTeamDialog dialog = MoveTeamDialog.this;
		
		public MoveTeamAdapter(ArrayList<ApiInfoTeam> teams) {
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
			view = LayoutInflater.from(context).inflate(R.layout.myform_move_member_list, null);
			TextView teamName = (TextView) view.findViewById(R.id.teamName);
			ListView memberListView = (ListView) view.findViewById(R.id.memberListView);
			
			ApiInfoTeam team = teams.get(i);
			teamName.setText(team.getName());
			// The inner adapter carries this team's id, which both the highlight test and
			// MemberClickListener compare with MyFormFragment.curTeamId.
			memberListView.setAdapter(dialog.new MoveTeamMemberAdapter(team.getId(), team.getMembers()));
			AppConstants.fitListViewHeight(memberListView);
			return view;
		}
	}
	
	final class MoveTeamMemberAdapter extends BaseAdapter{

		private ArrayList<ApiInfoTeamMember> members;
		String teamId;
		
		MoveTeamDialog dialog = MoveTeamDialog.this;
		
		public MoveTeamMemberAdapter(String teamId, ArrayList<ApiInfoTeamMember> members) {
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
			
			// A member counts as current only when both the team and the user match, so the same
			// user listed under another team is drawn grey. curTeamId and curUserId must be
			// non-null here, because equals is called on them.
			if (MyFormFragment.curTeamId.equals(teamId) && MyFormFragment.curUserId.equals(member.getId())) {
				selectedIcon.setBackgroundColor(context.getResources().getColor(R.color.menu_background));
			} else {
				selectedIcon.setBackgroundColor(context.getResources().getColor(R.color.myform_bg_grey));
			}
			
			nameView.setOnClickListener(new MemberClickListener(this, member));
			return view;
		}
		
	}
	
	public MoveTeamDialog(Context context, ArrayList<ApiInfoTeam> teams, FormItem formItem, String currentFormId) {
		super(context, R.style.myDialog);
		this.context = context;
		this.formItem = formItem;
		this.currentFormId = currentFormId;
		setContentView(R.layout.myform_move_team_list);
		teamListView = (ListView) findViewById(R.id.teamListView);
		teamListView.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_cancel, null));
		
		// Teams with a null or empty member list are dropped; e.g. of three teams with 3, 0 and
		// null members, only the first is shown.
		ArrayList<ApiInfoTeam> tmpTeams = new ArrayList<ApiInfoTeam>();
		for (ApiInfoTeam team : teams) {
			if (team.getMembers() != null && team.getMembers().size() > 0) {
				tmpTeams.add(team);
			}
		}
		
		teamListView.setAdapter(new MoveTeamAdapter(tmpTeams));
		AppConstants.fitListViewHeight(teamListView);
		
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		// Cancel only dismisses the dialog and does not call assignItem.
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	public FormItemAdapter getListener() {
		return listener;
	}

	/**
	 * Must be called before a member other than the current holder is tapped, since
	 * MemberClickListener calls it without a null check.
	 */
	public void setListener(FormItemAdapter listener) {
		this.listener = listener;
	}
	
}
