/*
 * Opens MainActivity's header action menu. On each click it first closes the navigation drawer if
 * closeDrawerOnSwitch is set and the drawer is open. It then builds a new VpopupAction with six
 * VmenuItem entries labelled from string resources (new project, invite person, scan to join, join
 * by team code, create team, team settings), routes item clicks to mainActivity, and shows the
 * popup anchored to the clicked view.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.widget.popupmenu.vertical.VmenuItem;
import com.zalnonia.weekreport.android.widget.popupmenu.vertical.VpopupAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，显示头部菜单视窗
 * 
 */
final class PopupMenuClickListener implements View.OnClickListener {

	private MainActivity mainActivity;

	/**
	 * 构造函数
	 * 
	 * @param mainActivity
	 */
	PopupMenuClickListener(final MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(final View v) {

		// 先判断左边菜单是否打开了，如果打开了，就需要先关闭
		if (mainActivity.closeDrawerOnSwitch
				&& mainActivity.drawerFragment.isDrawerOpen()) {
			mainActivity.drawerFragment.closeDrawer();
		}
		// 点击事件
		VpopupAction popup = new VpopupAction(
				mainActivity);
		popup.setOnActionItemClickListener(mainActivity);
		// Items appear in the order they are added, so reordering these calls changes the order of
		// the menu entries.
		List<VmenuItem> menuList = new ArrayList<VmenuItem>();
		// 新建项目VmenuItem
		menuList.add(new VmenuItem(mainActivity.getResources()
				.getString(R.string.project_add_btn),
				R.drawable.icon_newproject));
		// 邀请用户
		menuList.add(new VmenuItem(mainActivity.getResources()
				.getString(R.string.team_setting_invitePerson),
				R.drawable.icon_newmember));
		// 下面区域创建队伍相关的信息
		menuList.add(new VmenuItem(mainActivity.getResources()
				.getString(R.string.team_setting_scanAddTeam),
				R.drawable.icon_scancode));
		menuList.add(new VmenuItem(mainActivity.getResources()
				.getString(R.string.team_setting_teamCodeJoin),
				R.drawable.icon_teamsearch));
		menuList.add(new VmenuItem(mainActivity.getResources()
				.getString(R.string.team_setting_createTeam),
				R.drawable.icon_newteam));

		menuList.add(new VmenuItem(mainActivity.getResources()
				.getString(R.string.team_setting),
				R.drawable.icon_teamset));
		popup.addActionItem(menuList);
		popup.show(v);
	}
}
