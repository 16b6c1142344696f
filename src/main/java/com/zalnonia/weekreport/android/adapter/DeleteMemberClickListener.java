/*
 * Handles a tap on a member's delete badge by showing a confirmation dialog. The dialog text names
 * the member, or uses a self label when the member is the signed-in user. Its confirm and cancel
 * buttons are wired to the two dialog listeners.
 */
package com.zalnonia.weekreport.android.adapter;

import android.view.View;

import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.teamsetting.Member;
import com.zalnonia.weekreport.android.config.AppConstants;

final class DeleteMemberClickListener implements View.OnClickListener {

    /**
     * Package-visible so DeleteConfirmListener can reach the adapter's context, team id and
     * pending position.
     */
    TeamMemberAdapter adapter;

    private final int pos;

    private final Member item;


    DeleteMemberClickListener(TeamMemberAdapter adapter, Member item, int pos) {
        this.adapter = adapter;
        this.item = item;
        this.pos = pos;
    }

    @Override
    public void onClick(View view) {
        String name = null;
        if (AppConstants.currentUser.getUserId().equals(
                item.getId())) {
            name = adapter.context
                    .getResources().getString(
                            R.string.team_setting_myselft);
        } else {
            name = item.getName();
        }

        String format = adapter.context.getResources().getString(
                R.string.team_setting_delMember);
        // String.format fills the placeholder in the resource text with the chosen name.
        String tip = String.format(format, name);
        UiHelper.createAlert(adapter.context, 1, tip, R.string.dialog_confirm,
                new DeleteConfirmListener(this, item, pos), R.string.dialog_cancel, new CancelDeleteListener(this))
                .show();
    }
}
