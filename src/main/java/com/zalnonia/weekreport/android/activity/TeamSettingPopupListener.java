/*
 * Click handler that opens a vertical popup menu on the team settings screen. The menu holds four
 * items, each built from a string resource and an icon. The activity is registered to receive item
 * clicks, and the popup is shown against the view that was clicked.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.widget.popupmenu.vertical.VmenuItem;
import com.zalnonia.weekreport.android.widget.popupmenu.vertical.VpopupAction;

import java.util.ArrayList;
import java.util.List;

final class TeamSettingPopupListener implements View.OnClickListener {

	private TeamSettingActivity activity;

	TeamSettingPopupListener(TeamSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		VpopupAction popup = new VpopupAction(activity);
		popup.setOnActionItemClickListener(activity);

		List<VmenuItem> actionItems = new ArrayList<VmenuItem>();
		VmenuItem pop_invite = new VmenuItem(activity.getResources().getString(R.string.team_setting_invitePerson),
				R.drawable.icon_newmember);
		VmenuItem pop_scan = new VmenuItem(activity.getResources().getString(R.string.team_setting_scanAddTeam),
				R.drawable.icon_scancode);
		VmenuItem pop_code = new VmenuItem(activity.getResources().getString(R.string.team_setting_teamCodeJoin),
				R.drawable.icon_teamsearch);
		VmenuItem pop_creteam = new VmenuItem(activity.getResources().getString(R.string.team_setting_createTeam),
				R.drawable.icon_newteam);

		// Items appear in the order they are added: invite a member, scan to join, join by team
		// code, create a team.
		actionItems.add(pop_invite);
		actionItems.add(pop_scan);
		actionItems.add(pop_code);
		actionItems.add(pop_creteam);

		popup.addActionItem(actionItems);
		popup.setOnActionItemClickListener(activity);
		// The popup is shown relative to the clicked view.
		popup.show(view);
	}
}
