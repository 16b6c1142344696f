package com.zalnonia.weekreport.android.menu;

/**
 * Base of every drawer row: a title, a tag, a bell flag and a visibility flag. Rows are visible
 * unless told otherwise, and show no bell unless built with one.
 */
public class MenuListItem {

	private String title;
	private String tag;
	private boolean showBell;
	/**
	 * Only read for section headers: a hidden header is left out of filtered results.
	 */
	private boolean visible = true;

	public MenuListItem(String title, String tag) {
		this(title, tag, false);
	}

	public MenuListItem(String title, String tag, boolean showBell) {
		this.title = title;
		this.tag = tag;
		this.showBell = showBell;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public boolean getShowBell() {
		return showBell;
	}

	public void setShowBell(boolean showBell) {
		this.showBell = showBell;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
