/*
 * Hosts the main screen and decides which content fragment fills the container: the user's own
 * report, a team or company report grouped by member or by category, projects, score or activity.
 * The choice comes from currentTab plus the user, team and week fields. Each show method builds a
 * fresh fragment from them, and reloadCurrentContent replays the current choice after the week
 * changes. The week lives in static startDate and endDate, copied from CalendarFragment and
 * exposed as milliseconds through getStartMillis and getEndMillis. The first content waits for the
 * drawer's menu data, either cached at onCreate or delivered through onMenuLoaded, and initialized
 * records that it has been shown.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ApiInfoTeam;
import com.zalnonia.weekreport.android.bean.common.CloneMember;
import com.zalnonia.weekreport.android.bean.common.FormList;
import com.zalnonia.weekreport.android.bean.notification.SystemConversation;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.fragment.ByCategoryFragment;
import com.zalnonia.weekreport.android.fragment.ByTeamFragment;
import com.zalnonia.weekreport.android.fragment.CalendarFragment;
import com.zalnonia.weekreport.android.fragment.CalendarIconFragment;
import com.zalnonia.weekreport.android.fragment.DynamicMsgFragment;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.fragment.ProjectFragment;
import com.zalnonia.weekreport.android.fragment.ScoreWebViewFragment;
import com.zalnonia.weekreport.android.menu.MenuListItem;
import com.zalnonia.weekreport.android.menu.MenuListItemObject;
import com.zalnonia.weekreport.android.menu.MenuListItemTeamMember;
import com.zalnonia.weekreport.android.scan.CaptureActivity;
import com.zalnonia.weekreport.android.widget.PopMenu;
import com.zalnonia.weekreport.android.widget.popupmenu.vertical.VpopupAction;

import org.joda.time.DateTime;

/**
 * 主界面：左侧菜单、周选择日历、内容区（我的周报 / 团队周报 / 项目 / 积分）和底部菜单
 */
public class MainActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks, PopMenu.OnItemClickListener,
		VpopupAction.OnActionItemClickListener {

	/**
	 * 当前显示的内容：0 我的周报，1 团队周报，4 积分，5 动态，7 项目
	 */
	public static int currentTab = 0;

	/**
	 * The selected week, shared with the fragments and screens opened from here.
	 */
	private static DateTime startDate;
	private static DateTime endDate;

	/**
	 * The live main screen, for refreshUnreadBadges.
	 */
	private static MainActivity instance;

	/** 我的周报显示的用户和团队 */
	String userId;
	/**
	 * Team of the tab 0 report; for a member picked in the drawer it is that member's team, not
	 * necessarily the user's main team.
	 */
	String mainTeamId;
	/**
	 * Action bar title for tabs 0 and 1; the other tabs set a fixed string resource instead.
	 */
	String titleText;

	/** 团队周报：团队id（或公司id）、是否全公司、分组方式（spinner_by 的序号：0 按成员，1 按类别） */
	private String teamId;
	/**
	 * True when teamId holds the company number; passed to the team fragments as isCompany.
	 */
	private boolean isCompany;
	/**
	 * Kept across tab switches, so the last grouping chosen is used the next time the team report
	 * is shown.
	 */
	private int teamGroupBy = 0;

	boolean popMenuOpen;
	PopMenu popMenu;
	View popMenuButton;

	NavigationDrawerFragment drawerFragment;
	CalendarFragment calendarFragment;
	private CalendarIconFragment calendarIconFragment;
	/**
	 * Matched by identity in onOptionsItemSelected, because it is added with Menu.NONE as its id.
	 */
	private MenuItem calendarMenuItem;

	/** 首个内容显示之后才按周切换重新加载 */
	boolean initialized;
	/** 打开头部菜单前先关闭左侧菜单 */
	boolean closeDrawerOnSwitch = true;

	private TextView myFormBtn;
	private TextView projectBtn;
	private TextView buzzBtn;
	private TextView dynamicBtn;
	/**
	 * Unread count on the my-report tab, written only by refreshUnreadBadges.
	 */
	private TextView myFormBadge;

	/**
	 * Static so the week can be set without a MainActivity object; onCreate and applyWeekStart
	 * copy it from the calendar.
	 */
	public static void setStartDate(DateTime date) {
		startDate = date;
	}

	public static void setEndDate(DateTime date) {
		endDate = date;
	}

	/**
	 * 选中周的第一天（毫秒）；未选时为 0
	 */
	public static long getStartMillis() {
		// buildReportParams and showTeamReport turn this into a string, so with no week chosen the
		// fragments receive "0".
		return startDate == null ? 0 : startDate.getMillis();
	}

	/**
	 * 选中周的最后一天（毫秒）；未选时为 0
	 */
	public static long getEndMillis() {
		return endDate == null ? 0 : endDate.getMillis();
	}

	/**
	 * 刷新底部“我的周报”上的未读消息数
	 */
	public static void refreshUnreadBadges() {
		// Null when no main screen exists, before its onCreate or after its onDestroy; nothing is
		// updated then, and onResume reads the count again.
		if (instance != null) {
			int count = SystemConversation.getInstance().getUnreadMessages(SystemConversation.MESSAGE_TYPE_MY).size();
			instance.myFormBadge.setText(String.valueOf(count));
			// At zero the badge is hidden instead of showing "0".
			instance.myFormBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityHelper.addActivity(this);
		// Set before onResume, so refreshUnreadBadges reaches this screen from its first resume
		// on.
		instance = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Tab 0 starts on the logged-in user and their main team; drawer selections may replace
		// both later.
		userId = AppConstants.currentUser.getUserId();
		mainTeamId = AppConstants.currentUser.getMainTeamId();

		// 底部菜单和头部按钮
		MainMenuClickListener menuClickListener = new MainMenuClickListener(this);
		myFormBtn = (TextView) findViewById(R.id.myFormBtn);
		projectBtn = (TextView) findViewById(R.id.projectBtn);
		buzzBtn = (TextView) findViewById(R.id.buzzBtn);
		dynamicBtn = (TextView) findViewById(R.id.dynamicBtn);
		popMenuButton = findViewById(R.id.popMenuBtn);
		myFormBtn.setOnClickListener(menuClickListener);
		projectBtn.setOnClickListener(menuClickListener);
		buzzBtn.setOnClickListener(menuClickListener);
		dynamicBtn.setOnClickListener(menuClickListener);
		popMenuButton.setOnClickListener(menuClickListener);
		((TextView) popMenuButton).setText(getResources().getStringArray(R.array.spinner_by)[teamGroupBy]);
		myFormBadge = (TextView) findViewById(R.id.myFormBadge);
		findViewById(R.id.refreshBtn).setOnClickListener(new MainActivityClickListener(this));
		findViewById(R.id.addBtn).setOnClickListener(new PopupMenuClickListener(this));

		// 周选择日历（默认隐藏）和菜单栏上的日历图标
		FragmentManager fm = getSupportFragmentManager();
		calendarFragment = (CalendarFragment) fm.findFragmentById(R.id.calendarFragment);
		calendarIconFragment = (CalendarIconFragment) fm.findFragmentById(R.id.calendarIconFragment);
		// After a recreation the fragment manager has restored both fragments, so they are created
		// and added only on a fresh start. The calendar starts hidden, and the icon starts with
		// the calendar's initial week.
		if (calendarFragment == null) {
			calendarFragment = new CalendarFragment();
			calendarIconFragment = CalendarIconFragment.create(calendarFragment.getSelectedFirstWeekDay(),
					calendarFragment.getSelectedLastWeekDay());
			fm.beginTransaction().add(R.id.calendarFragment, calendarFragment).hide(calendarFragment)
					.add(R.id.calendarIconFragment, calendarIconFragment).commit();
		}
		// A restored fragment is a new object, so the listener is attached again on every create.
		calendarFragment.setOnSelectedDateChangedListener(new MainCalendarDateListener(this));
		// The week starts as the calendar's default selection; applyWeekStart may move it once the
		// main team is known.
		setStartDate(calendarFragment.getSelectedFirstWeekDay());
		setEndDate(calendarFragment.getSelectedLastWeekDay());

		// 左侧菜单
		drawerFragment = (NavigationDrawerFragment) fm.findFragmentById(R.id.navigation_drawer);
		drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		// The menu may already be loaded, then onMenuLoaded is not called.
		applyWeekStart();

		// The report reads the menu (the team's week start, the clone targets): it is shown now if
		// the menu is cached, else once the menu has loaded.
		if (NavigationDrawerFragment.getInfoResult() != null) {
			showDefaultContent();
			initialized = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return, so the badge catches counts that changed while another screen was
		// in front.
		refreshUnreadBadges();
	}

	@Override
	protected void onDestroy() {
		// Another MainActivity may already have replaced instance; it is cleared only while it
		// still points here, so refreshUnreadBadges keeps reaching the live screen.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		calendarMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.activity_main_calendar);
		MenuItemCompat.setShowAsAction(calendarMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		// Does nothing until the icon fragment has its view; a later call then draws the icon.
		updateCalendarIcon();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == calendarMenuItem) {
			toggleCalendar();
			return true;
		}
		// The drawer toggle is handled by NavigationDrawerFragment.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示或隐藏周选择日历
	 */
	private void toggleCalendar() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (calendarFragment.isHidden()) {
			ft.show(calendarFragment);
		} else {
			ft.hide(calendarFragment);
		}
		ft.commit();
		// commit only schedules the transaction; executing it now lets isVisible below report the
		// new state.
		fm.executePendingTransactions();
		if (calendarFragment.isVisible()) {
			updateDatePickerText();
		} else {
			// A hidden calendar leaves no week subtitle.
			getSupportActionBar().setSubtitle(null);
		}
	}

	/**
	 * 日历打开时在标题栏下显示选中的周
	 */
	void updateDatePickerText() {
		// Both dates print as year.month.day joined by " - ". onCreate sets startDate and endDate
		// before the calendar can be opened.
		getSupportActionBar().setSubtitle(String.format("%s - %s", startDate.toString("yyyy.MM.dd"),
				endDate.toString("yyyy.MM.dd")));
	}

	/**
	 * 菜单栏的日历图标显示选中周的月份和日期
	 */
	void updateCalendarIcon() {
		// getView() is null until the fragment has created its view, and then there is nothing to
		// draw into.
		if (calendarIconFragment != null && calendarIconFragment.getView() != null) {
			calendarIconFragment.setFirstAndLastDays(startDate, endDate);
			// The icon is drawn from the view after it has been laid out with the new texts.
			calendarIconFragment.getView().post(new Runnable() {
				@Override
				public void run() {
					calendarIconFragment.setMenuItemIcon(calendarMenuItem);
				}
			});
		}
	}

	/**
	 * 按主团队的周起始设置日历，周变了就重新加载
	 */
	private void applyWeekStart() {
		// Null until the drawer's menu data holds the main team; nothing changes then, and
		// onMenuLoaded calls this again.
		ApiInfoTeam team = NavigationDrawerFragment.getTeamById(AppConstants.currentUser.getMainTeamId());
		if (team == null) {
			return;
		}
		// Kept to detect a real change. If the team's week start moves the first selected day, its
		// millis differ and the current content is reloaded; the same start causes no reload.
		long oldStart = getStartMillis();
		calendarFragment.setWeekStart(team.getWeekstart(), team.getWeekstart_hour(),
				team.getWeekstart_timezone());
		setStartDate(calendarFragment.getSelectedFirstWeekDay());
		setEndDate(calendarFragment.getSelectedLastWeekDay());
		updateCalendarIcon();
		// Before the first content is shown there is nothing to reload; showDefaultContent will
		// read the new week itself.
		if (initialized && oldStart != getStartMillis()) {
			reloadCurrentContent();
		}
	}

	/**
	 * 与左侧菜单的默认选中项一致：看自己的周报，或全公司的团队周报
	 */
	private void showDefaultContent() {
		// Users with isSeeYouForm start on their own report, titled "我@" plus their main team
		// name; others start on the company-wide team report, keyed by the company number.
		if (AppConstants.currentUser.isSeeYouForm()) {
			currentTab = 0;
			titleText = "我@" + AppConstants.currentUser.getMainteamName();
			updateTabs();
			showMyForm(buildReportParams());
		} else {
			currentTab = 1;
			teamId = AppConstants.currentUser.getCompanyNo();
			isCompany = true;
			titleText = getString(R.string.menu_section_everyone);
			updateTabs();
			showTeamReport();
		}
	}

	/**
	 * 按当前的内容、用户、团队和周重新加载
	 */
	void reloadCurrentContent() {
		// Tab values other than 0, 1, 4, 5 and 7 reload nothing.
		switch (currentTab) {
		case 0:
			// The params are rebuilt so the new fragment gets the current week.
			showMyForm(buildReportParams());
			break;
		case 1:
			showTeamReport();
			break;
		case 4:
			showScoreFragment();
			break;
		case 5:
			showDynamicMsgFragment();
			break;
		case 7:
			showProjectFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * 底部菜单的选中状态，团队周报时显示分组按钮
	 */
	void updateTabs() {
		// Tab 1 has no bottom button, so all four show as unselected and only the grouping button
		// is visible.
		selectTab(myFormBtn, currentTab == 0);
		selectTab(projectBtn, currentTab == 7);
		selectTab(buzzBtn, currentTab == 4);
		selectTab(dynamicBtn, currentTab == 5);
		popMenuButton.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
	}

	private void selectTab(TextView tab, boolean selected) {
		tab.setSelected(selected);
		tab.setTextColor(selected ? getResources().getColor(R.color.theme_master_color) : Color.GRAY);
	}

	/**
	 * MyFormFragment 的参数：用户、团队和选中周（毫秒字符串）
	 */
	Bundle buildReportParams() {
		// Times are decimal strings of epoch milliseconds; with no week chosen both are "0".
		Bundle bundle = new Bundle();
		bundle.putString(MyFormFragment.KEY_CUR_USER_ID, userId);
		bundle.putString(MyFormFragment.KEY_CUR_TEAM_ID, mainTeamId);
		bundle.putString(MyFormFragment.KEY_START_TIME, String.valueOf(getStartMillis()));
		bundle.putString(MyFormFragment.KEY_END_TIME, String.valueOf(getEndMillis()));
		return bundle;
	}

	void showMyForm(Bundle args) {
		// A new fragment on each call; showContent replaces whichever one was in the container.
		MyFormFragment fragment = new MyFormFragment();
		fragment.setArguments(args);
		showContent(fragment);
		getSupportActionBar().setTitle(titleText);
	}

	/**
	 * 团队周报：按成员（ByTeamFragment）或按类别（ByCategoryFragment）
	 */
	private void showTeamReport() {
		Bundle args = new Bundle();
		args.putString("id", teamId);
		args.putString("startDate", String.valueOf(getStartMillis()));
		args.putString("endDate", String.valueOf(getEndMillis()));
		args.putBoolean("isCompany", isCompany);
		// teamGroupBy 1 groups by category; 0 or any other value groups by member.
		Fragment fragment = teamGroupBy == 1 ? new ByCategoryFragment() : new ByTeamFragment();
		fragment.setArguments(args);
		showContent(fragment);
		getSupportActionBar().setTitle(titleText);
	}

	void showProjectFragment() {
		showContent(new ProjectFragment());
		getSupportActionBar().setTitle(R.string.activity_main_tab_project);
	}

	void showScoreFragment() {
		showContent(new ScoreWebViewFragment());
		getSupportActionBar().setTitle(R.string.activity_main_tab_score);
	}

	void showDynamicMsgFragment() {
		showContent(new DynamicMsgFragment());
		getSupportActionBar().setTitle(R.string.activity_main_tab_dynamic);
	}

	private void showContent(Fragment fragment) {
		// Network replies may switch the content after the state is saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
				.commitAllowingStateLoss();
	}

	/**
	 * 左侧菜单项：报表、成员打开周报，团队、所有人打开团队周报，操作打开对应页面
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Positions whose item is not a MenuListItemObject are ignored.
		MenuListItem item = drawerFragment.getItem(position);
		if (!(item instanceof MenuListItemObject)) {
			return;
		}
		MenuListItemObject menuItem = (MenuListItemObject) item;
		switch (menuItem.getItemType()) {
		// Own report in the team the item stands for: the user stays the logged-in user, and the
		// team comes from the item's id.
		case Report:
			currentTab = 0;
			userId = AppConstants.currentUser.getUserId();
			mainTeamId = menuItem.getId();
			titleText = menuItem.getTitle();
			updateTabs();
			showMyForm(buildReportParams());
			break;
		// Here the item's id is a user id, and the member's team comes from the item itself.
		case TeamMember:
			currentTab = 0;
			userId = menuItem.getId();
			mainTeamId = ((MenuListItemTeamMember) menuItem).getTeamId();
			titleText = menuItem.getTitle();
			updateTabs();
			showMyForm(buildReportParams());
			break;
		// Both open the team report; only EveryOne marks it company-wide.
		case Team:
		case EveryOne:
			currentTab = 1;
			teamId = menuItem.getId();
			isCompany = menuItem.getItemType() == MenuListItemObject.MenuItemType.EveryOne;
			titleText = menuItem.getTitle();
			updateTabs();
			showTeamReport();
			break;
		case Action:
			onActionSelected(menuItem.getTag());
			break;
		default:
			break;
		}
	}

	private void onActionSelected(String tag) {
		// A tag matching none of these opens nothing.
		if (NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_INVITE.equals(tag)) {
			startActivity(new Intent(this, InviteActivity.class));
		} else if (NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_SETTING.equals(tag)) {
			startActivity(new Intent(this, SettingActivity.class));
		} else if (NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_SETTING_TEAM.equals(tag)) {
			startActivity(new Intent(this, TeamSettingActivity.class));
		} else if (NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_ABOUT.equals(tag)) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_FEEDBACK.equals(tag)) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (NavigationDrawerFragment.TAG_MENU_ITEM_ACTION_LOGOUT.equals(tag)) {
			logout();
		}
	}

	/**
	 * 退出登录：清除菜单缓存、令牌、IM会话、表单和复制目标、保存的密码（手势锁随之关闭），回到登录界面。
	 * 当前用户留给下一个登录替换：左侧菜单关闭前还要读它。
	 */
	private void logout() {
		drawerFragment.clearMenuInfo();
		SettingsHelper.putPreference("login_pwd", null);
		SettingsHelper.putPreference("lock", "false");
		AppConstants.currentName = null;
		AppConstants.imLoggedIn = false;
		SystemConversation.instance = null;
		FormList.formMap.clear();
		CloneMember.map.clear();
		// Finishing after starting the login screen keeps this screen off the back stack.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onNotificationBellClicked() {
		Intent intent = new Intent(this, NotificationActivity.class);
		intent.putExtra("unread_type", AppConstants.FILTER_ALL);
		startActivity(intent);
	}

	@Override
	public void onMenuLoaded() {
		// The week start is applied first, so the first content is built with the main team's
		// week. Once content is showing, applyWeekStart alone reloads it if the week moved.
		applyWeekStart();
		if (!initialized) {
			showDefaultContent();
			initialized = true;
		}
	}

	/**
	 * 分组弹出菜单（spinner_by）：切换团队周报的分组方式
	 */
	@Override
	public void onItemClick(View view, int position) {
		popMenu.dismiss();
		popMenuOpen = false;
		// The choice is stored even when another tab is showing, and applies the next time the
		// team report opens.
		teamGroupBy = position;
		((TextView) popMenuButton).setText(getResources().getStringArray(R.array.spinner_by)[position]);
		if (currentTab == 1) {
			showTeamReport();
		}
	}

	/**
	 * 头部“+”菜单，按 PopupMenuClickListener 加入的顺序
	 */
	@Override
	public void onItemClick(VpopupAction source, int pos, int actionId) {
		Intent intent = null;
		// Any pos outside 0 to 5 leaves intent null, and nothing is started.
		switch (pos) {
		case 0: // 新建项目
			intent = new Intent(this, ProjectAddActivity.class);
			break;
		case 1: // 邀请成员（主团队）
			intent = new Intent(this, TeamSettingAddMemberActivity.class);
			// The invite always targets the user's main team, whatever team the screen currently
			// shows.
			intent.putExtra("teamId", AppConstants.currentUser.getMainTeamId());
			intent.putExtra("teamName", AppConstants.currentUser.getMainteamName());
			intent.putExtra("teamCode", AppConstants.currentUser.getMainTeamNo());
			break;
		case 2: // 扫码加入团队
			intent = new Intent(this, CaptureActivity.class);
			break;
		case 3: // 团队码加入
			intent = new Intent(this, TeamGuideSearchActivity.class);
			intent.putExtra("from", "main");
			break;
		case 4: // 创建团队
			intent = new Intent(this, TeamGuideCreateActivity.class);
			intent.putExtra("from", "main");
			break;
		case 5: // 团队设置
			intent = new Intent(this, TeamSettingActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
