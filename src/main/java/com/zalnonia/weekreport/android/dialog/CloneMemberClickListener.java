/*
 * Handles a tap on one clone target: it closes the dialog, then passes that member and the
 * dialog's itemId to cloneItem on the dialog's listener, which must already be set.
 */
package com.zalnonia.weekreport.android.dialog;

import android.view.View;

import com.zalnonia.weekreport.android.bean.common.CloneMember;

final class CloneMemberClickListener implements View.OnClickListener {

	private CloneMemberDialog.CloneMemberAdapter adapter;
	private final CloneMember.Member member;
	
	CloneMemberClickListener(CloneMemberDialog.CloneMemberAdapter adapter, CloneMember.Member member) {
		this.adapter = adapter;
		this.member = member; 
	}
	
	@Override
	public void onClick(View v) {
		adapter.dialog.dismiss();
		adapter.dialog.getListener().cloneItem(member, adapter.dialog.itemId);
	}

}
