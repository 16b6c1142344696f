package com.zalnonia.weekreport.android.bean;

/**
 * Base of the menu entries from the api (reports, teams, team members, tags, actions): an id, a
 * display name, an avatar or icon id and an optional link.
 */
public class ApiInfoItemId {

	private String id;
	private String name;
	private String picurl;
	private String url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getUrl() {
		return url;
	}

	public void setName(String name) {
		this.name = name;
	}
}
