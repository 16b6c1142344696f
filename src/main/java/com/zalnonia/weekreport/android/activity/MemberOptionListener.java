/*
 * Manager bottom sheet handler for an invited member: position 0 resends the invitation to the
 * member's email, position 1 removes the member by id, and either one closes the sheet.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.android.bean.teamsetting.MemberItem;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;

final class MemberOptionListener implements BottomListDialog.BottomItemListener {
    private MemberItemClickListener owner;
    private final MemberItem        member;
    private final BottomListDialog  memberDialog;

    MemberOptionListener(MemberItemClickListener owner, MemberItem member, BottomListDialog memberDialog) {
        this.owner = owner;
        this.member = member;
        this.memberDialog = memberDialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Any other position leaves the sheet open and sends nothing.
        if (position == 0) {
            owner.activity.resendInvite(member.getEmail());
            memberDialog.dismiss();
        } else if (position == 1) {
            owner.activity.delUserByTeam(member.getId());
            memberDialog.dismiss();
        }
    }

}
