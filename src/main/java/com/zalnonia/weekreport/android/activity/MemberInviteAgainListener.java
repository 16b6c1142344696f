/*
 * Bottom sheet handler for non-managers, whose sheet holds only the invite-again entry: tapping
 * position 0 resends the invitation to the member's email and closes the sheet.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.android.bean.teamsetting.MemberItem;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;

final class MemberInviteAgainListener implements BottomListDialog.BottomItemListener {
    private MemberItemClickListener owner;
    private final MemberItem        member;
    private final BottomListDialog  memberDialog;

    MemberInviteAgainListener(MemberItemClickListener owner, MemberItem member, BottomListDialog memberDialog) {
        this.owner = owner;
        this.member = member;
        this.memberDialog = memberDialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Any other position does nothing and leaves the sheet open.
        if (position == 0) {
            owner.activity.resendInvite(member.getEmail());
            memberDialog.dismiss();
        }
    }

}
