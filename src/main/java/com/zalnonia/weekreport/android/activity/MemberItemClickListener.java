/*
 * Item click handler for the team's invited-member list. Tapping any row except row 0 opens a
 * bottom sheet for that member. Managers get invite-again and delete, handled by
 * MemberOptionListener. Others get only invite-again, handled by MemberInviteAgainListener.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.teamsetting.MemberItem;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表项点击事件
 */
final class MemberItemClickListener implements AdapterView.OnItemClickListener {

    TeamSettingDetailActivity   activity;

    MemberItemClickListener(TeamSettingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 never reacts; for any other row the member is taken from inviteItems at the tapped
        // position.
        if (position != 0) {
            final BottomListDialog memberDialog;
            if (activity.getManager()) {
                // The entry order sets the positions MemberOptionListener reads: 0 is invite
                // again, 1 is delete.
                List<String> items = new ArrayList<String>();
                items.add(activity.getResources().getString(R.string.team_setting_invite_again));
                items.add(activity.getResources().getString(R.string.bottom_dialog_item_delete));
                memberDialog = new BottomListDialog(activity.getActivity(), items);
                final MemberItem item = activity.inviteItems.get(position);
                memberDialog.setItemListener(new MemberOptionListener(MemberItemClickListener.this, item, memberDialog));
                memberDialog.show();
            } else {
                // This sheet has a single entry, so position 0 is the only one it can report.
                List<String> items = new ArrayList<String>();
                items.add(activity.getResources().getString(R.string.team_setting_invite_again));
                memberDialog = new BottomListDialog(activity.getActivity(), items);
                final MemberItem item = activity.inviteItems.get(position);
                memberDialog.setItemListener(new MemberInviteAgainListener(MemberItemClickListener.this, item, memberDialog));
                memberDialog.show();
            }
        }
    }
}
