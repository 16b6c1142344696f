/*
 * Robolectric tests drive the main screen's team report against a local stub server. setUp seeds
 * two teams, their report items and a logged-in user. Each test then opens MainActivity, waits for
 * the team list to fill, and works through member reports, the category view with likes and
 * comments, and the score tree WebViews. The helpers turn rows into plain strings, either by
 * building adapter views directly or by reading laid-out children after idling the main looper, so
 * the assertions compare lists. Static fields of MyFormFragment and MainScreenSupport are reset
 * before each test.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.logIn;
import static com.zalnonia.weekreport.AppTestSupport.visibleTexts;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static com.zalnonia.weekreport.MainScreenSupport.content;
import static com.zalnonia.weekreport.MainScreenSupport.levelAndBadges;
import static com.zalnonia.weekreport.MainScreenSupport.withText;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zalnonia.weekreport.android.activity.CommentsActivity;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.NotificationActivity;
import com.zalnonia.weekreport.android.activity.PersonFormActivity;
import com.zalnonia.weekreport.android.activity.ScoreTreeActivity;
import com.zalnonia.weekreport.android.bean.notification.SystemConversation;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.fragment.ByTeamFragment;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;
import com.zalnonia.weekreport.android.fragment.ScoreWebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import stubserver.Reports;
import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** The team report by member, a member's report opened from it, and the score tree. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1800dp")
public class TeamReportTest {

	/**
	 * Started fresh in setUp and stopped in tearDown; tests read stored items, reviews, likes and
	 * ratings straight from it to check what the app sent.
	 */
	private StubServer server;
	/**
	 * The logged-in user: creator of team and a plain member of the second team, so the report by
	 * member lists her under both.
	 */
	private StubUser ann;
	/**
	 * The only member of team with items: two plans and one progress item.
	 */
	private StubUser bob;
	private Team team;

	@Before
	public void setUp() throws Exception {
		// Must run before the server and login so that no earlier test's static screen state
		// reaches this one.
		MainScreenSupport.resetStatics();
		// the report week of my report is unknown until my report has been shown
		MyFormFragment.startDayOfWeek = null;
		MyFormFragment.lastDayOfWeek = null;
		// The order below matters: a user must exist before a team is created by or joined with
		// it, and a team before items are added to it.
		server = AppTestSupport.startServer();
		ann = server.addUser("ann@example.com", "pw", "安妮");
		team = server.teams().create(ann, "研发部");
		bob = server.addUser("bob@example.com", "pw", "鲍勃");
		server.teams().join(team, bob, Team.ROLE_MEMBER);
		// A second team, created by a third user, which the logged-in user joins; her one problems
		// item there gives the row "市场部 安妮 [1]".
		Team market = server.teams().create(server.addUser("cat@example.com", "pw", "凯特"), "市场部");
		server.teams().join(market, ann, Team.ROLE_MEMBER);
		// Two plans and one progress item give the member's row the counts [1, 2], in the order
		// progress, plans, problems.
		server.reports().addItem(team, bob, "plans", "联调接口");
		server.reports().addItem(team, bob, "plans", "写测试");
		server.reports().addItem(team, bob, "progress", "修复登录");
		server.reports().addItem(market, ann, "problems", "预算不足");
		// the drawer preselects "everyone": the main screen opens on the company's report by member
		ann.isSeeYouForm = false;
		logIn(server, ann);
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, so adapter and view updates take effect before
		// rows are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity openMain() throws Exception {
		MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Waits for both the by-team fragment and at least one team row; reading earlier would
		// give empty summaries.
		waitUntil(() -> content(main) instanceof ByTeamFragment && teamList(main).getAdapter().getCount() > 0);
		return main;
	}

	private static ListView teamList(MainActivity main) {
		return (ListView) content(main).getView().findViewById(R.id.teamListView);
	}

	/** The member rows of the report by member, as its team rows build them. */
	private static List<View> memberRows(MainActivity main) {
		List<View> rows = new ArrayList<View>();
		ListView teams = teamList(main);
		for (int i = 0; i < teams.getAdapter().getCount(); i++) {
			// Each team row is built fresh through its adapter with no convertView, so rows that
			// are not laid out still count.
			View teamRow = teams.getAdapter().getView(i, null, teams);
			ListView users = (ListView) teamRow.findViewById(R.id.userListView);
			// A team row whose nested list has no adapter adds no member rows instead of failing.
			for (int j = 0; users.getAdapter() != null && j < users.getAdapter().getCount(); j++) {
				View row = users.getAdapter().getView(j, null, users);
				// Tags each member row with its team name, because the same person can appear
				// under two teams.
				row.setTag(((TextView) teamRow.findViewById(R.id.teamNameTxt)).getText());
				rows.add(row);
			}
		}
		return rows;
	}

	/** "team member [counts shown in the chart]" of each member row. */
	private static List<String> memberSummary(MainActivity main) {
		List<String> out = new ArrayList<String>();
		for (View row : memberRows(main)) {
			// The chart's visible texts are the item counts, e.g. "[1, 2]" for one progress item
			// and two plans.
			out.add(row.getTag() + " " + ((TextView) row.findViewById(R.id.personName)).getText() + " "
					+ visibleTexts(row.findViewById(R.id.rewardImg)));
		}
		return out;
	}

	private static View memberRow(MainActivity main, String team, String name) {
		for (View row : memberRows(main)) {
			// Matches team and name together, since a name alone can match rows in two teams.
			if (team.equals(row.getTag().toString())
					&& name.equals(((TextView) row.findViewById(R.id.personName)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + team + " " + name);
	}

	/** Taps a member row and opens the member's report it starts; waits for the report. */
	private static PersonFormActivity openMember(MainActivity main, String team, String name) throws Exception {
		// The tap only starts an intent; the intent is caught and launched by hand, then the test
		// waits for the title to show the name and the rating bar to exist.
		memberRow(main, team, name).findViewById(R.id.personLay).performClick();
		Intent intent = waitForStarted();
		PersonFormActivity screen = launch(intent);
		waitUntil(() -> name.equals(((TextView) screen.findViewById(R.id.title_bar_title)).getText().toString())
				&& screen.findViewById(R.id.myRatbar) != null);
		return screen;
	}

	/** The item names the member's report shows. */
	private static List<String> items(Activity screen) {
		// Reads only laid-out children, after idling; rows whose topLay is hidden carry no item
		// and are skipped.
		idle();
		ListView list = (ListView) screen.findViewById(R.id.personFormListView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View top = list.getChildAt(i).findViewById(R.id.topLay);
			if (top != null && top.getVisibility() == View.VISIBLE) {
				names.add(((EditText) list.getChildAt(i).findViewById(R.id.formItemName)).getText().toString());
			}
		}
		return names;
	}

	/** What the WebView shows: the page at the address it loaded, fetched as it would. */
	private static String page(String url) throws Exception {
		// The "\\A" delimiter makes next() return the whole stream as one token; an empty body
		// would throw NoSuchElementException.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			return s.useDelimiter("\\A").next();
		}
	}

	private static void pickInDialog(String text) {
		// Idles before so the dialog is showing, and after so the click's effects have run.
		idle();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		idle();
	}

	@Test
	public void byMemberShowsEachTeamsMembersAndAManagerWorksInAMembersReport() throws Exception {
		// Level 4 and two rewards, only the second switched on; they appear as "LV4", the normal
		// badge and the lit badge.
		server.reports().setLevelAndBadges(bob.userId, 4, new Reports.Reward("Regular", false),
				new Reports.Reward("Sociable", true));
		MainActivity main = openMain();
		// each team of the user with its members and their counts (progress, plans, problems)
		assertEquals(asList("研发部 安妮 []", "研发部 鲍勃 [1, 2]", "市场部 凯特 []", "市场部 安妮 [1]"), memberSummary(main));

		PersonFormActivity screen = openMember(main, "研发部", "鲍勃");
		// The tapped row passes its own team's id, not the user's other team.
		assertEquals(team.id, screen.getIntent().getStringExtra("teamId"));
		// The progress item comes first, then the two plans in the order they were added.
		assertEquals(asList("修复登录", "联调接口", "写测试"), items(screen));
		// Disabled here because the viewer is not the report's owner; the next test shows the
		// owner's bar enabled.
		assertFalse(screen.findViewById(R.id.myRatbar).isEnabled());
		// the member's level and badges, as the stand-in holds them
		assertEquals(asList("LV4", R.drawable.badge_regular_normal, R.drawable.badge_sociable_on),
				levelAndBadges(screen.findViewById(R.id.userListView)));

		// the manager adds an item to the member's plans: the by-member counts follow
		ListView list = (ListView) screen.findViewById(R.id.personFormListView);
		// Collects the visible add-item fields in list order, one for each category that offers
		// one.
		List<EditText> inputs = new ArrayList<EditText>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View include = list.getChildAt(i).findViewById(R.id.addItemInclude);
			if (include != null && include.getVisibility() == View.VISIBLE) {
				inputs.add((EditText) include.findViewById(R.id.addItem));
			}
		}
		// Index 1 is the plans category, which follows progress; the stored plans count below
		// confirms it.
		inputs.get(1).setText("补充文档");
		inputs.get(1).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// written by another than the owner: marked as from the writer
		waitUntil(() -> items(screen).contains("补充文档  Taghh  来自安妮"));
		// Two seeded plans plus the new one make 3; the range 0 to Long.MAX_VALUE ignores week
		// boundaries.
		assertEquals(3, server.reports().itemsOf(team.id, bob.userId, 0, Long.MAX_VALUE).stream()
				.filter(i -> i.formId.equals("plans")).count());
		// Row 1 is the member's row in the first team; his plans count goes from 2 to 3.
		assertEquals("研发部 鲍勃 [1, 3]", memberSummary(main).get(1));

		// a review from the praise phrases, sent with Done
		EditText review = (EditText) screen.findViewById(R.id.addReview);
		// The praise phrase opens a dialog; the phrase picked there fills the review field, and
		// Done sends it.
		screen.findViewById(R.id.praiseTxt).performClick();
		pickInDialog("干得漂亮！");
		review.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView reviews = (ListView) screen.findViewById(R.id.reviewList);
		waitUntil(() -> reviews.getAdapter().getCount() == 1);
		List<Reports.Review> stored = server.reports().reviewsOf(team.id, bob.userId, 0, Long.MAX_VALUE);
		assertEquals("干得漂亮！", stored.get(0).text);
		assertEquals(ann.userId, stored.get(0).authorId);

		// the hope phrase opens its help page
		screen.findViewById(R.id.hopeTxt).performClick();
		// The help page opens in a popup window, not in a new activity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("如何提出希望", ((TextView) popup.getContentView().findViewById(R.id.my_popup_window_title)).getText());
		String hope = shadowOf((WebView) popup.getContentView().findViewById(R.id.my_popup_window_web)).getLastLoadedUrl();
		assertEquals(AppConstants.getBaseUrl() + "/static/html/hope.htm", hope);
		// Fetches the page from the server to check its content as well as its address.
		assertTrue(page(hope).contains("希望下周能按时完成"));
	}

	@Test
	public void theOwnerRatesTheWeekFromTheTeamReport() throws Exception {
		// my report has not been shown: the rating is sent for the week of the member's report
		MainActivity main = openMain();
		// Her own row in the team, so she is the report's owner and the rating bar is enabled.
		PersonFormActivity screen = openMember(main, "研发部", "安妮");
		RatingBar rating = (RatingBar) screen.findViewById(R.id.myRatbar);
		assertTrue(rating.isEnabled());
		rating.setRating(4);
		// currentWeek()[0] is the week the server counts as current, which is the week the
		// member's report shows.
		waitUntil(() -> server.reports().happiness(team.id, ann.userId, server.currentWeek()[0]) == 4);
		// the summary row shows the stored value
		ListView summary = (ListView) screen.findViewById(R.id.userListView);
		// Rebuilds the summary row on each poll and counts the star images created from the "on"
		// drawable; 4 lit stars match the stored rating.
		waitUntil(() -> {
			ViewGroup stars = (ViewGroup) summary.getAdapter().getView(0, null, summary).findViewById(R.id.ratbar);
			int lit = 0;
			for (int i = 0; i < stars.getChildCount(); i++) {
				ImageView star = (ImageView) stars.getChildAt(i);
				lit += shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_on ? 1 : 0;
			}
			return lit == 4;
		});
	}

	/** The rows the category list shows: "form count" and "item owner @team likes/comments". */
	private static List<String> categoryRows(ExpandableListView list) {
		// Group header rows carry formName, with the group's item count in isExpandImg; any other
		// row is an item row. Only laid-out children are read.
		idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.formName) != null) {
				rows.add(((TextView) row.findViewById(R.id.formName)).getText() + " "
						+ ((TextView) row.findViewById(R.id.isExpandImg)).getText());
			} else {
				rows.add(((TextView) row.findViewById(R.id.formItemName)).getText() + " "
						+ ((TextView) row.findViewById(R.id.creatorAndTeamText)).getText() + " "
						+ ((TextView) row.findViewById(R.id.likeTxt)).getText() + "/"
						+ ((TextView) row.findViewById(R.id.commentTxt)).getText());
			}
		}
		return rows;
	}

	private static View categoryRow(ExpandableListView list, String text) {
		// Returns the first laid-out row holding a view with that text, and fails when there is
		// none.
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (withText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void byCategoryGroupsCollapsesLikesAndOpensCommentsWithItsUnreadHeader() throws Exception {
		// a notice about the team's reports waits unread in the IM service (an IM id of this test's own:
		// the IM stand-in keeps its messages for the whole run)
		ann.IMUserId = "im_" + UUID.randomUUID();
		// Logs in again now that the user carries the new IM id.
		logIn(server, ann);
		SettingsHelper.putPreference("im_id", ann.IMUserId);
		SettingsHelper.putPreference("im_pwd", ann.IMUserPassword);
		// Clears the logged-in flag and the cached system conversation, so loginIm logs in again
		// with this test's credentials.
		AppConstants.imLoggedIn = false;
		SystemConversation.instance = null;
		ActivityHelper.loginIm();
		idle();
		// The header later shows a title for this notice type, "您派出的任务有新动态", not the title in the
		// message itself.
		EMChatManager.deliverMessage("appadmin", ann.IMUserId, "{\"type\":6,\"title\":\"鲍勃完成了任务\"}", null);

		MainActivity main = openMain();
		// Selects the team in the drawer, then picks position 1 of the sort popup, which switches
		// the list to grouping by category, as the request log check confirms.
		MainScreenSupport.tapDrawer(main, "研发部");
		main.findViewById(R.id.popMenuBtn).performClick();
		ListView sort = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		sort.performItemClick(sort.getAdapter().getView(1, null, sort), 1, 1);
		idle();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.itemListView);
		// Five category groups, empty ones included.
		waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 5);
		assertTrue(server.requestLog().toString().contains("GET /teamreport/bycategory/team/" + team.id + "/"));
		// Each header shows its item count, including 0; the children of the expanded groups
		// follow their header.
		assertEquals(asList("延期工作 0", "本周进展 1", "修复登录 鲍勃 @研发部 0/0", "本周工作计划 2",
				"联调接口 鲍勃 @研发部 0/0", "写测试 鲍勃 @研发部 0/0", "问题和备注 0", "下周工作计划 0"), categoryRows(list));

		// like, unlike
		Reports.Item item = server.reports().itemsOf(team.id, bob.userId, 0, Long.MAX_VALUE).get(0);
		// A second tap on the same like text takes the like back, on the screen and on the server.
		categoryRow(list, "联调接口").findViewById(R.id.likeTxt).performClick();
		waitUntil(() -> categoryRows(list).contains("联调接口 鲍勃 @研发部 1/0"));
		assertEquals(1, server.reports().likesOf(item.id).size());
		categoryRow(list, "联调接口").findViewById(R.id.likeTxt).performClick();
		waitUntil(() -> categoryRows(list).contains("联调接口 鲍勃 @研发部 0/0"));
		assertTrue(server.reports().likesOf(item.id).isEmpty());

		// comments: what is done there shows in the list
		categoryRow(list, "联调接口").findViewById(R.id.commentTxt).performClick();
		Intent intent = waitForStarted();
		// The comments screen is told it was opened from the category view.
		assertEquals("category", intent.getStringExtra("from"));
		CommentsActivity comments = launch(intent);
		waitUntil(() -> comments.findViewById(R.id.addCommentLay).getVisibility() == View.VISIBLE);
		((EditText) comments.findViewById(R.id.addCommentEdit)).setText("辛苦了");
		comments.findViewById(R.id.sendImg).performClick();
		// comCount is the server's own counter on the item, so the wait ends once the comment is
		// stored.
		waitUntil(() -> item.comCount == 1);
		// A like given in the comments screen also shows in the list, as "1/1".
		comments.findViewById(R.id.likeTxt).performClick();
		waitUntil(() -> categoryRows(list).contains("联调接口 鲍勃 @研发部 1/1"));

		// collapse one group by its header, then the rest with the bar; a group opened again shows the bar
		View close = main.findViewById(R.id.expandLay);
		assertEquals(View.VISIBLE, close.getVisibility());
		// Flat position 1 is the "本周进展" header; clicking it collapses that group. The bar then
		// collapses the rest and hides, as nothing is expanded any more.
		list.performItemClick(categoryRow(list, "本周进展"), 1, 0);
		close.performClick();
		assertEquals(asList("延期工作 0", "本周进展 1", "本周工作计划 2", "问题和备注 0", "下周工作计划 0"), categoryRows(list));
		assertEquals(View.GONE, close.getVisibility());
		// With every group collapsed, "本周工作计划" sits at flat position 2; expanding it shows the bar
		// again.
		list.performItemClick(categoryRow(list, "本周工作计划"), 2, 0);
		assertEquals(View.VISIBLE, close.getVisibility());

		// the unread header opens the team's notices
		assertEquals(View.VISIBLE, main.findViewById(R.id.comeMsg).getVisibility());
		assertEquals("您派出的任务有新动态", ((TextView) main.findViewById(R.id.msgTitle)).getText().toString());
		main.findViewById(R.id.comeMsg).performClick();
		intent = waitForStarted();
		assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
		// The header opens the notices screen, filtered to team report notices.
		assertEquals("team_report", intent.getStringExtra("unread_type"));
	}

	@Test
	public void theTreeButtonAndTheThirdTabShowTheScoreTree() throws Exception {
		MainActivity main = openMain();
		// The tree button of a member row opens that member's tree in the row's team.
		memberRow(main, "研发部", "鲍勃").findViewById(R.id.btn_tree).performClick();
		Intent intent = waitForStarted();
		assertEquals(ScoreTreeActivity.class.getName(), intent.getComponent().getClassName());
		ScoreTreeActivity tree = launch(intent);
		WebView web = (WebView) tree.findViewById(R.id.score_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The address carries im=0 here and the member's and team's ids; only the prefix is
		// checked, as more may follow.
		assertTrue(url, url.startsWith(AppConstants.getBaseUrl() + "/static/html/tree.htm?tkid=" + AppConstants.currentName
				+ "&im=0&uid=" + bob.userId + "&tid=" + team.id));
		String html = page(url);
		assertTrue(html, html.contains("鲍勃@研发部") && html.contains("本周工作计划（2）") && html.contains("联调接口 赞0 评论0"));

		// the progress dialog while the page loads
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, url);
		assertFalse(progress.isShowing());

		// the main screen's third tab: the user's own tree in the main team
		main.findViewById(R.id.buzzBtn).performClick();
		idle();
		WebView own = (WebView) ((ScoreWebViewFragment) content(main)).getView().findViewById(R.id.score_webview);
		String ownUrl = shadowOf(own).getLastLoadedUrl();
		// The third tab loads the user's own tree with im=1, in her main team.
		assertTrue(ownUrl, ownUrl.endsWith("&im=1&uid=" + ann.userId + "&tid=" + ann.mainTeamId));
		assertTrue(page(ownUrl).contains("安妮@研发部"));
	}

	@Test
	public void aLinkToAnotherSiteInTheScoreTabOpensInTheBrowser() throws Exception {
		MainActivity main = openMain();
		main.findViewById(R.id.buzzBtn).performClick();
		idle();
		WebView own = (WebView) ((ScoreWebViewFragment) content(main)).getView().findViewById(R.id.score_webview);
		String ownUrl = shadowOf(own).getLastLoadedUrl();
		WebViewClient client = shadowOf(own).getWebViewClient();
		// A foreign address is not loaded in the view; the view keeps its last address and a VIEW
		// intent carries the link to the browser.
		client.shouldOverrideUrlLoading(own, "https://www.other.example/page");
		assertEquals(ownUrl, shadowOf(own).getLastLoadedUrl());
		Intent intent = waitForStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.other.example/page", intent.getDataString());
		// a page of the app's own site stays in the view
		client.shouldOverrideUrlLoading(own, AppConstants.getBaseUrl() + "/static/html/hope.htm");
		assertEquals(AppConstants.getBaseUrl() + "/static/html/hope.htm", shadowOf(own).getLastLoadedUrl());
	}
}
