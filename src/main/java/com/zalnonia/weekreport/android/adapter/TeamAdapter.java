/*
 * Lists teams, each row showing the team name and a nested list of that team's users filled by a
 * new UserRewardAdapter. Each nested adapter receives this adapter and the team's row index, so
 * user rows can pass both on to the person detail screen. The count methods change FormEntity
 * objects in place, then call setTeams with the same list, which only notifies observers so the
 * rows, and their nested lists, are rebuilt with the new numbers.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.bean.report.UserReward;
import com.zalnonia.weekreport.android.bean.reports.TeamData;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.widget.CustomListView;

import java.util.List;

public final class TeamAdapter extends BaseAdapter {

	private List<TeamData> teams;
	private Context context;

	public TeamAdapter(Context context, List<TeamData> teams) {
		this.context = context;
		this.teams = teams;
	}

	/**
	 * 根据表单id调整统计条数
	 * @param teamIndex
	 * @param userIndex
	 * @param formId
	 * @param isAdd
	 */
	public void adjustFormCount(int teamIndex, int userIndex, String formId,
                                boolean isAdd) {
		// The indexes pick a team row and a user within it; out-of-range indexes throw. Every form
		// whose id matches changes by one, so duplicate ids each change and no match changes
		// nothing; a count of 0 with isAdd false becomes -1.
		TeamData team = teams.get(teamIndex);
		UserReward reward = team.getUserReward().get(userIndex);
		List<FormEntity> forms = reward.getFormList();
		if (forms != null) {
			for (FormEntity f : forms) {
				if (f.getFormId().equals(formId)) {
					if (isAdd) {
						f.setItemCount(f.getItemCount() + 1);
					} else {
						f.setItemCount(f.getItemCount() - 1);
					}
				}
			}
		}
		setTeams(teams);
	}

	/**
	 * 移动表单统计条数
	 * @param teamIndex
	 * @param fromId 从哪项转出
	 * @param toId   转移到哪项
	 */
	public void shiftFormCount(int teamIndex, int userIndex, String toId, String fromId) {
		// Parameters come in the order toId, fromId. For example, counts toId 2 and fromId 1
		// become 3 and 0. Because of the else-if, when both ids are equal only the increment
		// applies and the total grows by one.
		TeamData team = teams.get(teamIndex);
		UserReward reward = team.getUserReward().get(userIndex);
		List<FormEntity> forms = reward.getFormList();
		if (forms != null) {
			for (FormEntity f : forms) {
				if (f.getFormId().equals(toId)) {  //将计划项加1
					f.setItemCount(f.getItemCount() + 1);
				} else if (f.getFormId().equals(fromId)) { //将源项减一
					f.setItemCount(f.getItemCount() - 1);
				}
			}
		}
		setTeams(teams);
	}

	public void attachListView(CustomListView listView) {
	}

	public void setTeams(List<TeamData> teams) {
		this.teams = teams;
		super.notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		return (teams == null || teams.size() == 0) ? 0 : teams.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TeamData team = (TeamData) this.getItem(position);

		LayoutInflater inflater = LayoutInflater.from(this.context);
		// convertView is ignored and a new row is inflated on every call, so each call builds a
		// new nested adapter from the current data.
		convertView = inflater
				.inflate(R.layout.byteam_team_item, null);

		TextView teamNameTxt = (TextView) convertView
				.findViewById(R.id.teamNameTxt);
		teamNameTxt.setText(team.getTeamName());

		/**
		 * 用户列表
		 */
		ListView listView = (ListView) convertView
				.findViewById(R.id.userListView);

		// 填充适配器
		List<UserReward> users = team.getUserReward();
		// A team with no users leaves its nested list without an adapter.
		if (users != null && users.size() > 0) {
			UserRewardAdapter userRewardAdapter = new UserRewardAdapter(
					this.context, users);
			userRewardAdapter.setMode(AppConstants.FILTER_BY_USERS);
			userRewardAdapter.setTeamId(team.getTeamId());

			/** 传递给详细视图的数据 start */
			userRewardAdapter.setTeamAdapter(this);
			// The team row index; a user row click passes it, with this adapter, on to the person
			// detail screen.
			userRewardAdapter.setPosition(position);
			/** 传递给详细视图的数据 end */
			listView.setAdapter(userRewardAdapter);
			AppConstants.fitListViewHeight(listView);
		}

		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
