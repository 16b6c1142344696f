/*
 * Positive button of the delete-member confirmation dialog. If the chosen member is the signed-in
 * user, it asks the hosting team detail screen to leave the team. Otherwise it records the row
 * position on the adapter and posts a removal request. The response to that request comes back to
 * the adapter's returnReponse under the tag tag_delUserByTeam.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.DialogInterface;

import com.zalnonia.weekreport.android.activity.TeamSettingDetailActivity;
import com.zalnonia.weekreport.android.bean.teamsetting.Member;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private DeleteMemberClickListener parent;
    private final Member item;
    private final int pos;

    DeleteConfirmListener(DeleteMemberClickListener parent, Member item, int pos) {
        this.parent = parent;
        this.item = item;
        this.pos = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Comparing the current user's id with the member id decides between leaving the team and
        // removing a member; currentUser must be non-null here.
        if (AppConstants.currentUser.getUserId().equals(
                item.getId())) {
            ((TeamSettingDetailActivity)parent.adapter.context).exitTeam();
        } else {
            // Saved before the request so the adapter's callback knows which row to drop; the
            // adapter holds one pending position shared by all delete requests.
            parent.adapter.position = pos;
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", item.getId());
            params.put("teamId",
                    parent.adapter.teamId);
            HttpServiceRequest httpServiceRequest = HttpServiceRequest
                    .createPostMapHttpRequest(
                            "/rest/teamSetUp/delUserByTeam",
                            parent.adapter.context,
                            parent.adapter, true, params);
            httpServiceRequest
                    .setTag("tag_delUserByTeam");
            HttpServiceManager.getInstance().startService(
                    httpServiceRequest);
        }
        // The dialog is dismissed on both branches, right after the request is queued rather than
        // when it completes.
        dialog.dismiss();
    }
}
