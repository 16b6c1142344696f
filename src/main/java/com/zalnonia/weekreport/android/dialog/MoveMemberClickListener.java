/*
 * Handles a tap on a member in the move-member dialog. It reports the row's team id and the
 * member's id and name to the dialog's listener, then closes the dialog; the listener must be set
 * beforehand.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

import com.zalnonia.weekreport.android.bean.ApiInfoTeamMember;

final class MoveMemberClickListener implements View.OnClickListener {

	private MoveMemberDialog.MoveMemberAdapter adapter;
	private final ApiInfoTeamMember member;
	
	MoveMemberClickListener(MoveMemberDialog.MoveMemberAdapter adapter, ApiInfoTeamMember member) {
		this.adapter = adapter;
		this.member = member;
	}
	
	@Override
	public void onClick(View v) {
		adapter.dialog.listener.onMemberSelected(adapter.teamId, member.getId(), member.getName());
		adapter.dialog.dismiss();
	}

}
