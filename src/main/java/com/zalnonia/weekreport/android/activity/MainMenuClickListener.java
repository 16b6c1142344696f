/*
 * Handles MainActivity's bottom menu buttons by view id. Each tab button stores a tab index in the
 * static MainActivity.currentTab, calls updateTabs, then shows that tab's content. popMenuBtn
 * toggles a PopMenu of the spinner_by sort options. The listener writes MainActivity's fields
 * directly, and clicks on any other view do nothing.
 */
package com.zalnonia.weekreport.android.activity;

import android.os.Bundle;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ApiInfoTeam;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.widget.PopMenu;

import java.util.Arrays;
import java.util.List;

/**
 * 主界面，主菜单监听
 * 
 */
final class MainMenuClickListener implements View.OnClickListener {

	private MainActivity mainActivity;

	/**
	 * 构造函数
	 * 
	 * @param mainActivity
	 */
	MainMenuClickListener(final MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.myFormBtn) {
			MainActivity.currentTab = 0;
			// Switches back to the signed-in user's own reports: userId and mainTeamId are reset
			// from AppConstants.currentUser before updateTabs and buildReportParams run.
			mainActivity.userId = AppConstants.currentUser.getUserId();
			mainActivity.mainTeamId = AppConstants.currentUser.getMainTeamId();
			mainActivity.updateTabs();
			Bundle bundle = mainActivity.buildReportParams();
		
			ApiInfoTeam nowTeam = NavigationDrawerFragment
					.getTeamById(mainActivity.mainTeamId);
			if (nowTeam != null) {
				// For a team named "Dev" the title becomes "我@Dev"; if getTeamById finds no team,
				// titleText keeps its previous value.
				mainActivity.titleText = "我@" + nowTeam.getName();
			}

			mainActivity.showMyForm(bundle);
			mainActivity.drawerFragment.setMyReportMainTeamSelected();
			
		} else if (v.getId() == R.id.projectBtn) {
			MainActivity.currentTab = 7;
			// 修改按钮背景为选中状态
			mainActivity.updateTabs();
			mainActivity.showProjectFragment();
			
		} else if (v.getId() == R.id.buzzBtn) {
			MainActivity.currentTab = 4;
			// 修改按钮背景为选中状态
			mainActivity.updateTabs();
			mainActivity.showScoreFragment();
		} else if (v.getId() == R.id.dynamicBtn) {
			MainActivity.currentTab = 5;
			mainActivity.updateTabs();
			mainActivity.showDynamicMsgFragment();
			// 如果点击弹出菜单
		} else if (v.getId() == R.id.popMenuBtn) {
			// 生成弹出菜单项
			List<String> sortList = Arrays.asList(mainActivity.getResources()
					.getStringArray(R.array.spinner_by));

			// 判断弹出菜单是否显示中
			if (mainActivity.popMenuOpen) {
				// 隐藏弹出菜单
				if (mainActivity.popMenu != null) {
					mainActivity.popMenu.dismiss();
				}
				mainActivity.popMenuOpen = false;

			} else {
				// 构造弹出菜单对象
				mainActivity.popMenu = new PopMenu(mainActivity, sortList,
						mainActivity.popMenuButton);
				// 设置弹出菜单显示位置
				mainActivity.popMenu.showAsDropDown();
				// 设置弹出菜单选项监听
				mainActivity.popMenu
						.setOnItemClickListener(mainActivity);
				// 修改弹出菜单显示标记
				mainActivity.popMenuOpen = true;
			}
		}
	}
}
