/*
 * Data for one row of the vertical popup menu. VpopupAction shows the title, treats icon 0 as no
 * icon, passes keyId to its click listener, and keeps the popup open after a click when sticky is
 * set.
 */
package com.zalnonia.weekreport.android.widget.popupmenu.vertical;

public class VmenuItem {
	private String title;
	private int icon;
	private int keyId;
	private boolean sticky;

	public VmenuItem(int keyId, String title, int icon) {
		this.keyId = -1;
		this.keyId = keyId;
		this.title = title;
		this.icon = icon;
	}

	/**
	 * Items created this way carry keyId -1.
	 */
	public VmenuItem(String title, int icon) {
		this(-1, title, icon);
	}

	public int getIcon() {
		return icon;
	}

	public int getKeyId() {
		return keyId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
