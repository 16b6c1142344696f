/*
 * Marks a section header row in the drawer, which the adapter never lets be selected.
 */
package com.zalnonia.weekreport.android.menu;

public class MenuListItemSection extends MenuListItem {

	public MenuListItemSection(String title, String tag) {
		// Leaves showBell false, so the header's bell stays hidden.
		this(title, tag, false);
	}

	public MenuListItemSection(String title, String tag, boolean showBell) {
		super(title, tag, showBell);
	}
}
