/*
 * Drives MainActivity under Robolectric against a fresh stub server. It covers the drawer menu and
 * its search filter, drawer rows and actions, the bottom tabs, the sort and plus popups, masked
 * avatars, and logout followed by the next user's login. setUp clears app statics, then creates
 * ann's team 研发部 with bob and angie as members, one plan item of ann's, and level 3 with one lit
 * and one unlit badge, and logs ann in. Each test opens the main screen with openMain, which waits
 * for the menu and the report list. Screens that a tap starts are read back with waitForStarted
 * and checked by class name; they are launched only in the logout test, where the login screen is
 * opened again for bob.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.logIn;
import static com.zalnonia.weekreport.AppTestSupport.visibleTexts;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static com.zalnonia.weekreport.MainScreenSupport.content;
import static com.zalnonia.weekreport.MainScreenSupport.drawer;
import static com.zalnonia.weekreport.MainScreenSupport.drawerTitles;
import static com.zalnonia.weekreport.MainScreenSupport.itemRow;
import static com.zalnonia.weekreport.MainScreenSupport.itemsOf;
import static com.zalnonia.weekreport.MainScreenSupport.levelAndBadges;
import static com.zalnonia.weekreport.MainScreenSupport.openMain;
import static com.zalnonia.weekreport.MainScreenSupport.tapDrawer;
import static com.zalnonia.weekreport.MainScreenSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zalnonia.weekreport.android.activity.AboutActivity;
import com.zalnonia.weekreport.android.activity.FeedbackActivity;
import com.zalnonia.weekreport.android.activity.InviteActivity;
import com.zalnonia.weekreport.android.activity.LoginActivity;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.NotificationActivity;
import com.zalnonia.weekreport.android.activity.ProjectAddActivity;
import com.zalnonia.weekreport.android.activity.SettingActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideCreateActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideSearchActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingActivity;
import com.zalnonia.weekreport.android.activity.TeamSettingAddMemberActivity;
import com.zalnonia.weekreport.android.fragment.ByCategoryFragment;
import com.zalnonia.weekreport.android.fragment.ByTeamFragment;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;
import com.zalnonia.weekreport.android.fragment.ProjectFragment;
import com.zalnonia.weekreport.android.fragment.ScoreWebViewFragment;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.scan.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import stubserver.PersonalApi;
import stubserver.Reports;
import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** The main screen: drawer menu, its rows and actions, tabs, popups, avatars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1800dp")
public class MainScreenTest {

	/** A 1x1 PNG. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/**
	 * A new server is created in setUp and stopped in tearDown for each test.
	 */
	private StubServer server;
	private StubUser ann;
	private Team team;

	@Before
	public void setUp() throws Exception {
		// Clears app statics before anything else, so nothing from an earlier test carries over.
		MainScreenSupport.resetStatics();
		server = AppTestSupport.startServer();
		ann = server.addUser("ann@example.com", "pw", "安妮");
		team = server.teams().create(ann, "研发部");
		server.teams().join(team, server.addUser("bob@example.com", "pw", "鲍勃"), Team.ROLE_MEMBER);
		server.teams().join(team, server.addUser("angie@example.com", "pw", "安琪"), Team.ROLE_MEMBER);
		server.reports().addItem(team, ann, "plans", "写需求文档");
		// Level 3 with Planner lit and Finisher unlit; the first test expects "LV3",
		// badge_planner_on and badge_finisher_normal.
		server.reports().setLevelAndBadges(ann.userId, 3, new Reports.Reward("Planner", true),
				new Reports.Reward("Finisher", false));
		logIn(server, ann);
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void mainScreenLoadsMenuAndShowsMyReportOfThisWeek() throws Exception {
		MainActivity main = openMain();

		// The drawer lists the report section, the team section with "所有人", the team and its
		// members in join order, and then the operation section. Null items are skipped, which
		// leaves 15 titles, the full count the search test returns to.
		assertEquals(Arrays.asList("报表", "安妮@研发部", "团队", "所有人", "研发部", "安妮", "鲍勃", "安琪", "操作",
				"邀请成员", "个人设置", "团队设置", "关于", "意见反馈", "退出登录"), drawerTitles(main));
		assertTrue(content(main) instanceof MyFormFragment);
		assertEquals(Arrays.asList("写需求文档"), itemsOf(main, "本周工作计划"));
		// relative times in Chinese (TimeFormatter's locale)
		assertEquals("片刻之前", ((TextView) itemRow(main, "写需求文档").findViewById(R.id.createTime)).getText().toString());
		// the level and the badges, lit and unlit, the stand-in holds for the user
		assertEquals(Arrays.asList("LV3", R.drawable.badge_planner_on, R.drawable.badge_finisher_normal),
				levelAndBadges(content(main).getView()));
		long[] week = server.currentWeek();
		// The first value of currentWeek is the week's start in millis, and the screen must use
		// the same start.
		assertEquals(week[0], MainActivity.getStartMillis());
		// The report request path carries the team id, the user id and that week start.
		assertTrue(server.requestLog().toString().contains(
				"GET /rest/myreport/" + team.id + "/" + ann.userId + "/" + week[0] + "/"));
	}

	@Test
	public void avatarsShowBehindTheirMasks() throws Exception {
		StubUser bob = server.users().byEmail("bob@example.com");
		bob.picurl = PersonalApi.of(server).storeImage(PNG, "image/png");
		ann.picurl = PersonalApi.of(server).storeImage(PNG, "image/png");
		logIn(server, ann);
		MainActivity main = openMain();

		ListView list = drawer(main);
		// getChildAt counts only rows laid out on screen, so the adapter position is shifted by
		// the first visible position.
		View bobRow = list.getChildAt(drawerTitles(main).indexOf("鲍勃") - list.getFirstVisiblePosition());
		MyNetWorkImageView bobImage = (MyNetWorkImageView) bobRow.findViewById(R.id.imageViewMenuItem);
		MyNetWorkImageView annHead = (MyNetWorkImageView) content(main).getView().findViewById(R.id.img_person);
		// The picture is loaded as the view's background and the mask sits on top as its drawable;
		// both pictures must load.
		waitUntil(() -> bobImage.getBackground() instanceof BitmapDrawable
				&& annHead.getBackground() instanceof BitmapDrawable);
		// A member row uses the black portrait mask, while the header uses the white head mask.
		assertEquals(R.drawable.pic_portrait_mask_black, shadowOf(bobImage.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.user_head_mask_white, shadowOf(annHead.getDrawable()).getCreatedFromResId());
		// The picture is fetched by its image id.
		assertTrue(server.requestLog().toString().contains("GET /rest/login/getPic?imageId=" + bob.picurl));
	}

	@Test
	public void searchFiltersTheDrawerAndAShorterQueryWidensIt() throws Exception {
		MainActivity main = openMain();
		SearchView search = (SearchView) main.findViewById(R.id.searchView);

		// With "安琪" only her member row stays. The report section and "所有人" drop out, while the
		// section headers and operations stay.
		search.setQuery("安琪", false);
		waitUntil(() -> !drawerTitles(main).contains("鲍勃"));
		assertEquals(Arrays.asList("团队", "研发部", "安琪", "操作", "邀请成员", "个人设置", "团队设置", "关于", "意见反馈",
				"退出登录"), drawerTitles(main));
		// The shorter query "安" also matches "安妮" and "安妮@研发部", so the report section comes back;
		// bob is still filtered out.
		search.setQuery("安", false);
		waitUntil(() -> drawerTitles(main).contains("安妮"));
		assertEquals(Arrays.asList("报表", "安妮@研发部", "团队", "研发部", "安妮", "安琪"),
				drawerTitles(main).subList(0, 6));
		search.setQuery("", false);
		// An empty query brings back all 15 titles.
		waitUntil(() -> drawerTitles(main).size() == 15);
	}

	@Test
	public void drawerRowsShowTheirContentAndTheBellOpensNotifications() throws Exception {
		MainActivity main = openMain();

		// Tapping a member loads that member's report: the request path has bob's user id, and the
		// title becomes his name.
		tapDrawer(main, "鲍勃");
		StubUser bob = server.users().byEmail("bob@example.com");
		waitUntil(() -> server.requestLog().toString().contains("/rest/myreport/" + team.id + "/" + bob.userId + "/"));
		assertEquals("鲍勃", main.getSupportActionBar().getTitle());

		tapDrawer(main, "研发部");
		// The team row shows ByTeamFragment with the team id as its argument, while "所有人" sets
		// isCompany.
		assertTrue(content(main) instanceof ByTeamFragment);
		assertEquals(team.id, content(main).getArguments().getString("id"));
		tapDrawer(main, "所有人");
		assertTrue(content(main).getArguments().getBoolean("isCompany"));

		ListView list = drawer(main);
		// The bell sits on the first drawer row and opens notifications with unread_type "all".
		list.getAdapter().getView(0, null, list).findViewById(R.id.imageButtonBell).performClick();
		Intent bell = waitForStarted();
		assertEquals(NotificationActivity.class.getName(), bell.getComponent().getClassName());
		assertEquals("all", bell.getStringExtra("unread_type"));
	}

	@Test
	public void drawerActionsOpenTheirScreens() throws Exception {
		MainActivity main = openMain();
		Object[][] actions = { { "邀请成员", InviteActivity.class }, { "个人设置", SettingActivity.class },
				{ "团队设置", TeamSettingActivity.class }, { "关于", AboutActivity.class },
				{ "意见反馈", FeedbackActivity.class } };
		// Each row only starts its screen without launching it, so the same main screen takes all
		// five taps.
		for (Object[] action : actions) {
			tapDrawer(main, (String) action[0]);
			assertEquals(((Class<?>) action[1]).getName(), waitForStarted().getComponent().getClassName());
		}
	}

	@Test
	public void logoutHandsTheAppToTheNextUserWithNoneOfTheLastSession() throws Exception {
		StubUser bob = server.users().byEmail("bob@example.com");
		// Bob is also a member of a second team, 市场部, which cat owns.
		Team market = server.teams().create(server.addUser("cat@example.com", "pw", "凯特"), "市场部");
		server.teams().join(market, bob, Team.ROLE_MEMBER);
		server.reports().addItem(team, bob, "plans", "整理周报");
		bob.picurl = PersonalApi.of(server).storeImage(PNG, "image/png");
		// Random IM ids keep the two users apart; the notice below is addressed to bob's id.
		ann.IMUserId = "im_" + UUID.randomUUID();
		bob.IMUserId = "im_" + UUID.randomUUID();

		// Logs in through the real login screen rather than the helper, so logout can be followed
		// to the next login.
		MainActivity main = logInOnLoginScreen(Robolectric.buildActivity(LoginActivity.class).setup().get(), ann);
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
		tapDrawer(main, "退出登录");
		Intent login = waitForStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Logging out starts the login screen and finishes the main one.
		assertTrue(main.isFinishing());

		// the plain member is logged in to IM as himself and gets his notice; he may copy only to his own report
		main = logInOnLoginScreen((LoginActivity) launch(login), bob);
		// A type 1 message from "appadmin" to bob's IM id shows up on the main screen as one new
		// item once the looper idles.
		EMChatManager.deliverMessage("appadmin", bob.IMUserId, "{\"type\":1,\"title\":\"安妮评论了你的事项\"}", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你有1条新动态", ((TextView) main.findViewById(R.id.msgTitle)).getText().toString());
		// Tapping the copy area on bob's item row opens a dialog that lists the copy targets.
		itemRow(main, "整理周报").findViewById(R.id.cloneLay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("you@市场部", "取消"),
				visibleTexts(ShadowDialog.getLatestDialog().findViewById(R.id.formListView)));
	}

	/** Logs the user in on the login screen and opens the main screen it starts. */
	private static MainActivity logInOnLoginScreen(LoginActivity login, StubUser user) throws Exception {
		((EditText) login.findViewById(R.id.login_email_value)).setText(user.email);
		((EditText) login.findViewById(R.id.login_password_value)).setText("pw");
		login.findViewById(R.id.login_btn).performClick();
		// The login tap only starts MainActivity, so openMain launches a separate one and waits
		// for its menu and report.
		assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
		return openMain();
	}

	@Test
	public void tabsSortPopupAndPlusMenuOpenTheirTargets() throws Exception {
		MainActivity main = openMain();
		// Each bottom tab swaps the content fragment, and idling commits that swap before it is
		// checked.
		main.findViewById(R.id.projectBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof ProjectFragment);
		main.findViewById(R.id.buzzBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof ScoreWebViewFragment);
		main.findViewById(R.id.myFormBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof MyFormFragment);
		// On the own-report tab the title reads "我@研发部".
		assertEquals("我@研发部", main.getSupportActionBar().getTitle());

		// the team view's sort button: by member, then by category
		tapDrawer(main, "研发部");
		assertTrue(content(main) instanceof ByTeamFragment);
		// In the team view, the sort popup's row 1 switches the content to ByCategoryFragment.
		main.findViewById(R.id.popMenuBtn).performClick();
		PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView sortList = (ListView) sort.getContentView().findViewById(R.id.listView);
		sortList.performItemClick(sortList.getAdapter().getView(1, null, sortList), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof ByCategoryFragment);

		// Each plus-menu entry is paired with the screen it must start.
		Object[][] items = { { "新建项目", ProjectAddActivity.class }, { "邀请成员", TeamSettingAddMemberActivity.class },
				{ "扫码加入团队", CaptureActivity.class }, { "团队号加入", TeamGuideSearchActivity.class },
				{ "创建团队", TeamGuideCreateActivity.class }, { "团队设置", TeamSettingActivity.class } };
		for (Object[] item : items) {
			// The popup is opened anew on each pass, and the latest popup window is the one read.
			main.findViewById(R.id.addBtn).performClick();
			PopupWindow plus = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((View) withText(plus.getContentView(), (String) item[0]).getParent()).performClick();
			// The clicked view is the parent of the matching text, and the screen it starts must
			// be the paired class.
			assertEquals(((Class<?>) item[1]).getName(), waitForStarted().getComponent().getClassName());
		}
	}
}
