/*
 * Item click handler for the team's application list. For a manager, tapping a row opens a bottom
 * sheet with agree, disagree and delete choices for that applicant, and ApplyOptionListener
 * handles the choice. Non-managers and row 0 get no reaction.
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
 * 申请项点击事件
 */
final class ApplyItemClickListener implements AdapterView.OnItemClickListener {

    TeamSettingDetailActivity   activity;

    ApplyItemClickListener(TeamSettingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BottomListDialog applyDialog;
        // Row 0 never opens the sheet; any other row opens it only if the manager check also
        // passes.
        if (activity.getManager() && position != 0) {
            // The add order fixes the positions ApplyOptionListener reads: 0 agree, 1 disagree, 2
            // delete.
            List<String> items = new ArrayList<String>();
            items.add(activity.getResources().getString(R.string.team_setting_apply_agree));
            items.add(activity.getResources().getString(R.string.team_setting_apply_disagree));
            items.add(activity.getResources().getString(R.string.bottom_dialog_item_delete));
            applyDialog = new BottomListDialog(activity.getActivity(), items);
            // The applicant is read from applyItems at the same position the list reported.
            final MemberItem item = activity.applyItems.get(position);
            applyDialog.setItemListener(new ApplyOptionListener(ApplyItemClickListener.this, item, applyDialog));
            applyDialog.show();
        }
    }
}
