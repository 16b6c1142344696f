/*
 * Lists invite entries, and each entry's type picks its row layout. Entries of type "describe"
 * render as a section heading that shows the email field's text. All other entries render as an
 * email row, and "main" rows also show a fixed label chosen by isDefaultTeam.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.teamsetting.MemberItem;

import java.util.List;

/**
 * 邀请人
 */
public final class InviteMemberAdapter extends BaseAdapter {

	private Context context;
	private List<MemberItem> members;

	public InviteMemberAdapter(Context context, List<MemberItem> members) {
		this.context = context;
		this.members = members;
	}

	public int getCount() {
		// A null list is treated as empty.
		return (members == null) ? 0 : this.members.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup container) {
		// Views are inflated anew on each call rather than recycled, so the heading and email
		// layouts never get mixed up.
		MemberItem item = members.get(position);
		String type = item.getType();
		View convertView=null;
		if ("describe".equals(type)) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.team_setting_type_item, null);

			((TextView) convertView.findViewById(R.id.teamTypeName)).setText(item.getEmail());
		}else{
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.team_setting_invite_members_item, null);
			TextView emailTxt=(TextView) convertView.findViewById(R.id.emailTxt);
			TextView rightTxt=(TextView) convertView.findViewById(R.id.rightTxt);
			emailTxt.setText(item.getEmail());
			// Rows that are neither "main" nor "describe" leave rightTxt with whatever text the
			// layout defines.
			if("main".equals(type)){
				if(item.isDefaultTeam()){
					rightTxt.setText("是");
				}else{
					rightTxt.setText("否");
				}
			}

		}
		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
