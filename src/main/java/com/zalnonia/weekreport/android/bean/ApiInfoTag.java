package com.zalnonia.weekreport.android.bean;

public class ApiInfoTag extends ApiInfoItemId{
	
	//class to store api info about tag information
	
	private String tag;

	/**
	 * Name and tag share one field, so setting either one changes both.
	 */
	@Override
	public String getName() {
		return this.getTag();
	}

	public String getTag() {
		return tag;
	}

	@Override
	public void setName(String name) {
		this.setTag(name);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
