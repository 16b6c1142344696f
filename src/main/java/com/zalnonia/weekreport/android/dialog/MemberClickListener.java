package com.zalnonia.weekreport.android.dialog;

import android.view.View;

import com.zalnonia.weekreport.android.bean.ApiInfoTeamMember;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;

final class MemberClickListener implements View.OnClickListener {

	private MoveTeamDialog.MoveTeamMemberAdapter adapter;
	private final ApiInfoTeamMember member;
	
	MemberClickListener(MoveTeamDialog.MoveTeamMemberAdapter adapter, ApiInfoTeamMember member) {
		this.adapter = adapter;
		this.member = member;
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the member who already holds the item only closes the dialog. Any other member
		// closes it first, then assignItem receives the source form, the item, the new user id and
		// the target team. A listener must have been set.
		if (MyFormFragment.curTeamId.equals(adapter.teamId) && MyFormFragment.curUserId.equals(member.getId())) {
			adapter.dialog.dismiss();
		} else {
			adapter.dialog.dismiss();
			adapter.dialog.getListener().assignItem(adapter.dialog.currentFormId, adapter.dialog.formItem, member.getId(), adapter.teamId);
		}
	}

}
