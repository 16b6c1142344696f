/*
 * Holds one clickable drawer entry: its kind, an id, a picture id and a link, plus the title and
 * tag kept by MenuListItem. The adapter picks icons from the kind, and in filtering a Team row
 * starts a group that the following TeamMember rows join.
 */
package com.zalnonia.weekreport.android.menu;

public class MenuListItemObject extends MenuListItem {

	public enum MenuItemType {
		Report("Report", 0), Team("Team", 1), TeamMember("TeamMember", 2), EveryOne("EveryOne", 3), Tag("Tag", 4), Action("Action", 5);

		private String type;
		private int id;

		MenuItemType(String type, int id) {
			this.type = type;
			this.id = id;
		}
	}

	private String id;
	private String url;
	private String picurl;
	private MenuItemType itemType;

	public MenuListItemObject(MenuItemType type, String id, String title, String picurl, String url) {
		// Leaves the tag null, so this form does not suit Action items, whose tags the adapter
		// compares with equals.
		this(type, id, title, picurl, url, null);
	}

	public MenuListItemObject(MenuItemType type, String id, String title, String picurl, String url, String tag) {
		super(title, tag);
		this.itemType = type;
		this.id = id;
		this.picurl = picurl;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public MenuItemType getItemType() {
		return itemType;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getUrl() {
		return url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemType(MenuItemType type) {
		this.itemType = type;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
