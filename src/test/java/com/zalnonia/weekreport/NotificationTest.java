/*
 * Checks how notices delivered as IM messages reach the user: the unread header and badge on the
 * main screen, the notification list with its filters, edit mode and "more", the app's receiver
 * for new messages, and the IM login. setUp makes a user with its own IM id, logs it in to the
 * server and to IM, and registers a low-priority receiver that records each broadcast the app's
 * receiver let through. send() builds a notice as JSON from the service account and idles the
 * looper so the receivers have run before it returns. The notice types the tests use split into
 * those of the user's own report (1, 2, 4) and team ones (6, 7, 8), with type 0 for an approved
 * team join.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.latestNotice;
import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.zalnonia.weekreport.android.activity.CommentsActivity;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.NotificationActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideJoinSuccessActivity;
import com.zalnonia.weekreport.android.bean.notification.SystemConversation;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer;
import stubserver.StubUser;

/** Notifications over the IM stand-in: the list screen, the new-message receiver and the IM login. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private StubServer server;
	private StubUser user;
	/** IM message ids of broadcasts that got past the app's receiver (it aborts those it handles). */
	private final List<String> passedOn = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		user = newUser("ann@example.com", "安妮");
		AppTestSupport.logIn(server, user);
		// A static field; reset so the main screen opens on the my-report tab, unless the user's
		// settings move it to the team tab as one test does.
		MainActivity.currentTab = 0;
		imLogin(user);
		// a receiver below the app's: it sees only the broadcasts the app's receiver did not abort
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 0 puts this receiver after the app's in the ordered broadcast, so it only
		// records what the app did not abort.
		filter.setPriority(0);
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Records the IM message id carried in the msgid extra, which the tests compare
				// with the ids send() returned.
				passedOn.add(intent.getStringExtra("msgid"));
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	/** A user with an IM id of its own: the IM stand-in keeps its messages for the whole test run. */
	private StubUser newUser(String email, String name) {
		StubUser u = server.addUser(email, "secret1", name);
		// A fresh random IM id keeps each test's messages apart from those of earlier tests.
		u.IMUserId = "im_" + UUID.randomUUID();
		return u;
	}

	/** The IM login the login screen does with the IM credentials it saved. */
	private static void imLogin(StubUser u) {
		SettingsHelper.putPreference("im_id", u.IMUserId);
		SettingsHelper.putPreference("im_pwd", u.IMUserPassword);
		// Both static flags are cleared so loginIm logs in afresh instead of relying on a state
		// left by an earlier test.
		AppConstants.imLoggedIn = false;
		SystemConversation.instance = null;
		ActivityHelper.loginIm();
		// The login's success or failure tasks are posted to the main looper, so idling runs them
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service's "appadmin" sends a notice to the IM user; returns the message id. */
	private String send(String to, int type, String title, String targetId, Map<String, ?> attributes) {
		Map<String, Object> notice = new HashMap<String, Object>();
		// The notice fields the app reads: the type chooses the list and header, the title is the
		// row text, and targetId, when present, is the item whose comments a row opens.
		notice.put("type", type);
		notice.put("title", title);
		notice.put("content", title + "的内容");
		notice.put("targetId", targetId);
		// The team id and name are used by the join test, which expects t9 as the main team and
		// the name in the notice text and title.
		notice.put("teamId", "t9");
		notice.put("teamName", "研发部");
		notice.put("createTime", System.currentTimeMillis());
		// The sender "appadmin" marks a service notice; a message from any other sender is treated
		// as chat, as the last IM test shows.
		String id = EMChatManager.deliverMessage("appadmin", to, new Gson().toJson(notice), attributes);
		shadowOf(Looper.getMainLooper()).idle();
		return id;
	}

	private String send(int type, String title, String targetId) {
		return send(user.IMUserId, type, title, targetId, null);
	}

	private static EMMessage stored(String msgId) {
		return EMChatManager.getInstance().getMessage(msgId);
	}

	private static List<String> rowTitles(NotificationActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.noticeListView);
		// Lays out the list's rows so getChildCount and getChildAt see them; rows without a title
		// view are skipped.
		shadowOf(list).populateItems();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private static View row(NotificationActivity screen, int position, int id) {
		ListView list = (ListView) screen.findViewById(R.id.noticeListView);
		shadowOf(list).populateItems();
		// Repopulates first, so the row at the position reflects the adapter's current data after
		// a delete or "more".
		return list.getChildAt(position).findViewById(id);
	}

	private static NotificationActivity openNotifications(String unreadType) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
		intent.putExtra("unread_type", unreadType);
		return launch(intent);
	}

	/** The visibility of the unread header of the content the main screen shows. */
	private static int header(MainActivity main) {
		return main.findViewById(R.id.comeMsg).getVisibility();
	}

	/** Opens the main screen and waits for its content, which is shown once the menu has loaded. */
	private static MainActivity openMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls because the comeMsg view exists only once the content is shown.
		waitUntil(() -> main.findViewById(R.id.comeMsg) != null);
		return main;
	}

	// ---- the notification list ----

	@Test
	public void myReportHeaderOpensUnreadNoticesMarksThemReadAndMoreAddsTheRead() throws Exception {
		// Marked read right after delivery, so it counts as an old notice of the user's report and
		// shows only after "more".
		String old = send(2, "旧的评论", "i0");
		stored(old).setUnread(false);
		String first = send(1, "李雷评论了你的事项", "i1");
		String second = send(4, "韩梅梅赞了你的事项", "i2");
		String team = send(6, "团队有新动态", null);

		MainActivity main = openMain();
		assertEquals(View.VISIBLE, header(main));
		// Types 1 and 4 are unread notices of the user's report, so the header and the badge count
		// 2; the read type 2 notice and the team type 6 one are not counted.
		assertEquals("你有2条新动态", ((TextView) main.findViewById(R.id.msgTitle)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.myFormBadge)).getText().toString());

		main.findViewById(R.id.comeMsg).performClick();
		Intent intent = waitForStarted();
		assertEquals(AppConstants.FORM_MY, intent.getStringExtra("unread_type"));
		NotificationActivity screen = launch(intent);

		// the unread notices of my report, newest first, now read in the IM store
		assertEquals(asList("韩梅梅赞了你的事项", "李雷评论了你的事项"), rowTitles(screen));
		assertFalse(stored(first).isUnread());
		assertFalse(stored(second).isUnread());
		// The team notice is not in the my-report list, so opening the list leaves it unread.
		assertTrue(stored(team).isUnread());
		// the header of the screen behind and the badge follow
		assertEquals(View.GONE, header(main));
		assertEquals(View.GONE, main.findViewById(R.id.myFormBadge).getVisibility());

		// "more" adds the notices read before (of my report only) and goes away
		View more = screen.findViewById(R.id.moreText);
		more.performClick();
		// "More" appends the read type 2 notice below the unread two; the unread team notice is
		// still left out.
		assertEquals(asList("韩梅梅赞了你的事项", "李雷评论了你的事项", "旧的评论"), rowTitles(screen));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void teamFilterShowsTeamNoticesAndAllWithNothingUnreadShowsTheRecent() throws Exception {
		send(1, "我的提醒", "i1");
		send(7, "团队提醒", null);
		NotificationActivity team = openNotifications(AppConstants.FORM_TEAM);
		// The team filter shows only the type 7 notice; "more" stays visible since read team
		// notices could follow.
		assertEquals(Collections.singletonList("团队提醒"), rowTitles(team));
		assertEquals(View.VISIBLE, team.findViewById(R.id.moreText).getVisibility());

		// each list marks what it shows read: "all" then has nothing unread and shows the recent at once
		openNotifications(AppConstants.FORM_MY);
		NotificationActivity all = openNotifications(AppConstants.FILTER_ALL);
		// With nothing unread, "all" lists the recent notices at once, newest first, and hides
		// "more".
		assertEquals(asList("团队提醒", "我的提醒"), rowTitles(all));
		assertEquals(View.GONE, all.findViewById(R.id.moreText).getVisibility());
	}

	@Test
	public void editModeDeletesTickedThenAllFromTheConversation() throws Exception {
		String a = send(1, "甲", "i1");
		String b = send(2, "乙", "i2");
		String c = send(6, "丙", null);
		NotificationActivity screen = openNotifications(AppConstants.FILTER_ALL);
		assertEquals(asList("丙", "乙", "甲"), rowTitles(screen));

		// The title bar's right button switches to edit mode, which shows the header checkbox row
		// and a checkbox on each row.
		screen.findViewById(R.id.title_bar_right).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_header_checkbox).getVisibility());
		assertEquals(View.VISIBLE, row(screen, 1, R.id.checkBox).getVisibility());
		// Row 1 is the middle notice, since rows are newest first; ticking it counts 1 and
		// deleting removes it from the IM store.
		row(screen, 1, R.id.checkBox).performClick();
		assertEquals("已选择1项", ((TextView) screen.findViewById(R.id.count_textView)).getText().toString());
		screen.findViewById(R.id.btnDel).performClick();
		assertEquals(asList("丙", "甲"), rowTitles(screen));
		assertNull(stored(b));

		screen.findViewById(R.id.selectAllBtn).performClick();
		// Only repopulates the rows after select-all; the titles are not needed here.
		rowTitles(screen);
		assertEquals("已选择2项", ((TextView) screen.findViewById(R.id.count_textView)).getText().toString());
		// Both remaining rows were ticked, so both messages leave the store; the empty view shows
		// and edit mode ends, bringing back the normal header and hiding the delete bar.
		screen.findViewById(R.id.btnDel).performClick();
		assertNull(stored(a));
		assertNull(stored(c));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nothingView).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_header).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.deleteView).getVisibility());
	}

	@Test
	public void rowsAddedByMoreAfterADeleteShowUnticked() throws Exception {
		String old = send(1, "旧的", "i0");
		stored(old).setUnread(false);
		send(1, "甲", "i1");
		send(2, "乙", "i2");
		send(6, "丙", null);
		NotificationActivity screen = openNotifications(AppConstants.FILTER_ALL);
		assertEquals(asList("丙", "乙", "甲"), rowTitles(screen));

		// all ticked, the first unticked again, the other two deleted
		screen.findViewById(R.id.title_bar_right).performClick();
		screen.findViewById(R.id.selectAllBtn).performClick();
		// Row 0 is the newest notice; unticking it leaves the other two ticked for the delete.
		row(screen, 0, R.id.checkBox).performClick();
		screen.findViewById(R.id.btnDel).performClick();
		assertEquals(Collections.singletonList("丙"), rowTitles(screen));

		// the read notice comes below, not ticked
		screen.findViewById(R.id.moreText).performClick();
		assertEquals(asList("丙", "旧的"), rowTitles(screen));
		// The notice added by "more" sits at row 1 and its checkbox is not ticked, though the rows
		// deleted before had been ticked.
		assertFalse(((CheckBox) row(screen, 1, R.id.checkBox)).isChecked());
	}

	@Test
	public void rowWithTargetOpensItsCommentsOthersDoNothing() throws Exception {
		send(6, "团队提醒", null);
		send(1, "李雷评论了你的事项", "i42");
		NotificationActivity screen = openNotifications(AppConstants.FILTER_ALL);

		// Row 1 is the older team notice with no target, so tapping it starts nothing.
		row(screen, 1, R.id.contentLayout).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Row 0 is the newer notice, whose target item id goes to CommentsActivity with
		// "notification" as where it came from.
		row(screen, 0, R.id.contentLayout).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("i42", intent.getStringExtra("itemId"));
		assertEquals("notification", intent.getStringExtra("from"));
	}

	// ---- IM messages ----

	@Test
	public void systemMessageRefreshesHeaderOfMyReportTab() throws Exception {
		MainActivity main = openMain();
		assertEquals(View.GONE, header(main));

		String id = send(1, "李雷评论了你的事项", "i1");
		// Delivery alone updates the header of the open main screen to one new notice, leaves the
		// message unread, and the app's receiver aborts the broadcast.
		assertEquals(View.VISIBLE, header(main));
		assertEquals("你有1条新动态", ((TextView) main.findViewById(R.id.msgTitle)).getText().toString());
		assertTrue(stored(id).isUnread());
		assertTrue(passedOn.isEmpty());
	}

	@Test
	public void systemMessageOnTeamTabRefreshesBadgeAndTeamHeader() throws Exception {
		// With this user flag off, logging in again makes the main screen open on the team tab, as
		// the next assertion checks.
		user.isSeeYouForm = false;
		AppTestSupport.logIn(server, user);
		MainActivity main = openMain();
		assertEquals(1, MainActivity.currentTab);
		assertEquals(View.GONE, header(main));

		send(2, "李雷评论了你的事项", "i1");
		// A type 2 notice belongs to the user's report, so on the team tab it leaves the header
		// hidden and raises the badge to 1 instead.
		assertEquals(View.GONE, header(main));
		TextView badge = (TextView) main.findViewById(R.id.myFormBadge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		send(8, "您派出的任务有进展", null);
		// A type 8 notice is a team one, so the team tab shows the header with its own wording.
		assertEquals(View.VISIBLE, header(main));
		assertEquals("您派出的任务有新动态", ((TextView) main.findViewById(R.id.msgTitle)).getText().toString());
		assertTrue(passedOn.isEmpty());

		// its header opens the team notices; once they are read it goes away
		main.findViewById(R.id.comeMsg).performClick();
		NotificationActivity screen = launch(waitForStarted());
		// The team list holds only the type 8 notice; once it is read, the main screen's header
		// goes away.
		assertEquals(Collections.singletonList("您派出的任务有进展"), rowTitles(screen));
		assertEquals(View.GONE, header(main));
	}

	@Test
	public void joinApprovedWhileWaitingShowsSuccessSetsMainTeamAndOpensMain() throws Exception {
		TeamGuideJoinSuccessActivity waiting = Robolectric.buildActivity(TeamGuideJoinSuccessActivity.class)
				.setup().get();
		// Type 0 with the isIntoSys attribute set to true is the join approval; its team id and
		// name come from send().
		send(user.IMUserId, 0, "加入团队", null, Collections.singletonMap("isIntoSys", true));

		assertEquals("你已加入团队研发部", latestNotice());
		assertEquals("t9", AppConstants.currentUser.getMainTeamId());
		Intent intent = waitForStarted();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The waiting screen shows a notice with the team name, sets t9 as the current user's main
		// team, starts the main screen and finishes.
		assertTrue(waiting.isFinishing());
		// a user who knows the drawer: it stays closed and the title shows
		PreferenceManager.getDefaultSharedPreferences(waiting).edit()
				.putBoolean("navigation_drawer_learned", true).commit();
		MainActivity main = launch(intent);
		// The title joins the prefix and the main team's name from the notice.
		assertEquals("我@研发部", main.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void chatMessagesNotFromTheServiceArePassedOn() throws Exception {
		MainActivity main = openMain();
		// a chat message from another IM user: passed on, not parsed as a notice
		String chat = EMChatManager.deliverMessage("im_someone", user.IMUserId, "你好", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(chat), passedOn);
		assertEquals(View.GONE, header(main));
	}

	@Test
	public void imLoginRunsItsSuccessAndFailureTasks() throws Exception {
		// setUp already logged in to IM, so the success task has set the flag and created the
		// system conversation.
		assertTrue(AppConstants.imLoggedIn);
		assertTrue(SystemConversation.instance != null);

		ShadowLog.clear();
		// With an empty password the login fails; its failure task leaves the flag false and logs
		// the error under the EMChat tag.
		SettingsHelper.putPreference("im_pwd", "");
		AppConstants.imLoggedIn = false;
		ActivityHelper.loginIm();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppConstants.imLoggedIn);
		assertEquals("登录失败: username or password is empty", ShadowLog.getLogsForTag("EMChat").get(0).msg);
	}
}
