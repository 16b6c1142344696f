/*
 * Handles the choice made in the applicant bottom sheet, forwarding it to the team settings
 * activity reached through the owning item listener, then closes the sheet.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.android.bean.teamsetting.MemberItem;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;

final class ApplyOptionListener implements BottomListDialog.BottomItemListener {
    private ApplyItemClickListener owner;
    private final MemberItem       member;
    private final BottomListDialog applyDialog;

    ApplyOptionListener(ApplyItemClickListener owner, MemberItem member, BottomListDialog applyDialog) {
        this.owner = owner;
        this.member = member;
        this.applyDialog = applyDialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        // 0 approves and 1 rejects through agreeApplyUser with true or false. 2 deletes the
        // applicant by id.
        if (position == 0) {
            owner.activity.agreeApplyUser(member.getId(), true);
        } else if (position == 1) {
            owner.activity.agreeApplyUser(member.getId(), false);
        } else if (position == 2) {
            owner.activity.delUserByTeam(member.getId());
        }
        // Dismissal runs for every position, including ones outside 0 to 2, so the sheet always
        // closes after a tap.
        applyDialog.dismiss();
    }
}
