/*
 * Lists help topics. onCreate sets up the back button and title through SuperActivity helpers,
 * then binds a HelpListAdapter to the static helpItems list. HelpItem holds each entry's title and
 * picture resources and whether it is a group heading or a topic under one; HelpItemActivity
 * receives one of these values to show a topic's detail page.
 */
package com.zalnonia.weekreport.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.HelpListAdapter;
import com.zalnonia.weekreport.android.config.ActivityHelper;

import java.util.List;

/**
 * 帮助列表,显示系统所有功能帮助列表
 * 
 */
public class HelpListActivity extends SuperActivity {

	// 帮助列表
	private static List<HelpItem> helpItems = new HelpGroupList();
	
	// 帮助列表视图
	private ListView helpListView;
	
	private HelpListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_helplist);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
		// 基类帮助方法，返回按钮
		this.initBackButton();
		// 基类帮助方法，设置标题
		this.setTitleRes(R.string.about_module);
		// The adapter is given the static helpItems list, so every instance of this screen shows
		// the same entries.
		helpListView = (ListView) this.findViewById(R.id.helpListView);
		adapter = new HelpListAdapter(this, helpItems);
		helpListView.setAdapter(adapter);
	}

	/**
	 * 帮助主题对象
	 * 
	 *
	 */
	public static enum HelpItem {
		/**
		 * Headings have subItem false and 0 as iconResId. Each heading is declared just before the
		 * topic entries named after it, for example GROUP_TEAM before GROUP_TEAM_CREATE through
		 * GROUP_TEAM_SETTING.
		 */
		GROUP_TEAM("help_group_team", false, R.string.help_group_team, 0),

		GROUP_TEAM_CREATE("help_group_team_create", true,
				R.string.help_group_team_create,
				R.drawable.help_team_create),

		GROUP_TEAM_INVITE("help_group_team_invitememeber", true,
				R.string.help_group_team_invitememeber,
				R.drawable.help_team_invitemember),

		GROUP_TEAM_SETTING("help_group_team_setting", true,
				R.string.help_group_team_setting,
				R.drawable.help_team_setting),

		GROUP_WRITE_REPORT("help_group_write_report", false,
				R.string.help_group_write_report, 0),

		GROUP_WRITE_REPORT_WORK("help_group_write_report_work", true,
				R.string.help_group_write_report_work,
				R.drawable.help_write_report_work),

		GROUP_WRITE_REPORT_PLAN("help_group_write_report_plan", true,
				R.string.help_group_write_report_plan,
				R.drawable.help_write_report_plan),

		GROUP_LOOK_REPORT("help_group_look_report", false,
				R.string.help_group_look_report, 0),

		GROUP_LOOK_REPORT_TEAM("help_group_look_report_team", true,
				R.string.help_group_look_report_team,
				R.drawable.help_look_report_team),

		GROUP_LOOK_REPORT_MEMBER("help_group_look_report_member", true,
				R.string.help_group_look_report_member,
				R.drawable.help_look_report_member),

		GROUP_LOOK_REPORT_BEFORE("help_group_look_report_before", true,
				R.string.help_group_look_report_before,
				R.drawable.help_look_report_before),

		GROUP_LOOK_REPORT_REVIEW("help_group_look_report_review", true,
				R.string.help_group_look_report_review,
				R.drawable.help_look_report_review),

		GROUP_LOOK_REPORT_ASSIGN("help_group_look_report_assign", true,
				R.string.help_group_look_report_assign,
				R.drawable.help_look_report_assign),

		GROUP_LOOK_REPORT_LIKE("help_group_look_report_like", true,
				R.string.help_group_look_report_like,
				R.drawable.help_look_report_like);

		/**
		 * True for a topic that has its own picture and false for a group heading; headings carry
		 * 0 as iconResId, which is never a valid Android resource id.
		 */
		private boolean subItem;
		private int titleResId;
		private int iconResId;

		HelpItem(String name, boolean subItem, int titleResId, int iconResId) {
			this.subItem = subItem;
			this.titleResId = titleResId;
			this.iconResId = iconResId;
		}

		public boolean isSubItem() {
			return subItem;
		}

		public int getTitleResId() {
			return titleResId;
		}

		public int getIconResId() {
			return iconResId;
		}

	}
}
