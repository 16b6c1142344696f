package com.zalnonia.weekreport.android.menu;

/**
 * Drawer row for one member under a team row. It keeps the team's id, so the member's report can
 * be opened for that team.
 */
public class MenuListItemTeamMember extends MenuListItemObject {

	private String teamId;

	public MenuListItemTeamMember(String id, String name, String picurl, String url, String teamId) {
		super(MenuItemType.TeamMember, id, name, picurl, url);
		this.teamId = teamId;
	}

	public String getTeamId() {
		return teamId;
	}
}
