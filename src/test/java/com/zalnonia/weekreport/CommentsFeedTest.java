/*
 * Drives the comments screen and the activity feed under Robolectric against a stub server,
 * checking that likes and comments made on one screen show up on the report row or feed row that
 * opened it. Before each test, setUp clears app statics and starts a fresh server with ann and bob
 * in one team and one plan item of ann's, then logs ann in; tearDown stops that server. The
 * helpers read views by id: comments() builds every comment row from its adapter, feed() reads
 * item names from the adapter's data, and drag() sends touch gestures for pull-to-refresh and
 * load-more. Network replies arrive asynchronously, so each step waits with waitUntil or by idling
 * the main looper before it asserts.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.logIn;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static com.zalnonia.weekreport.MainScreenSupport.content;
import static com.zalnonia.weekreport.MainScreenSupport.itemRow;
import static com.zalnonia.weekreport.MainScreenSupport.openMain;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.android.activity.CommentsActivity;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.bean.report.DynamicMsg;
import com.zalnonia.weekreport.android.fragment.DynamicMsgFragment;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.PersonalApi;
import stubserver.Reports;
import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** Comments and likes on an item, and the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1800dp")
public class CommentsFeedTest {

	/**
	 * A new server is created in setUp for each test and stopped in tearDown, so no test sees
	 * another's users, items or request log.
	 */
	private StubServer server;
	private StubUser ann;
	private StubUser bob;
	private Team team;
	/**
	 * Ann's plan item "写需求文档": the first test opens its comments, and the feed test removes it so
	 * that the feed starts out empty.
	 */
	private Reports.Item spec;

	@Before
	public void setUp() throws Exception {
		// Android 14's rule for apps targeting 34: a receiver registered in code must say whether it is exported
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		// Runs before the server starts, so that menu, form and login state an earlier test left
		// in the app's statics does not leak into this one.
		MainScreenSupport.resetStatics();
		server = AppTestSupport.startServer();
		ann = server.addUser("ann@example.com", "pw", "安妮");
		team = server.teams().create(ann, "研发部");
		bob = server.addUser("bob@example.com", "pw", "鲍勃");
		server.teams().join(team, bob, Team.ROLE_MEMBER);
		spec = server.reports().addItem(team, ann, "plans", "写需求文档");
		// Logging in comes last, so the session starts with the team, both members and the item
		// already on the server.
		logIn(server, ann);
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so that posted UI work is done before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(CommentsActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The add-comment bar becomes visible only once the screen has loaded, so callers can read the
	 * item's views as soon as this returns.
	 */
	private static CommentsActivity openComments(Intent intent) throws Exception {
		CommentsActivity screen = launch(intent);
		waitUntil(() -> screen.findViewById(R.id.addCommentLay).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** "sender: content" of each comment shown, newest first. */
	private static List<String> comments(CommentsActivity screen) {
		// Getting each row with a null convertView builds every comment the adapter holds, not
		// just the rows laid out on screen.
		ListView list = (ListView) screen.findViewById(R.id.commentListView);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(text(row, R.id.talkerName) + ": " + text(row, R.id.content));
		}
		return out;
	}

	private static void send(CommentsActivity screen, String text) {
		((EditText) screen.findViewById(R.id.addCommentEdit)).setText(text);
		screen.findViewById(R.id.sendImg).performClick();
	}

	@Test
	public void commentsShowTheItemAndTheOpenerFollowsCommentsAndLikes() throws Exception {
		// The comment and the like are made on the server before the main screen opens, so the
		// report row starts with a count of 1.
		server.reports().addComment(spec, bob, "加油");
		server.reports().like(bob, spec);
		MainActivity main = openMain();
		assertEquals("1", text(itemRow(main, "写需求文档"), R.id.commentTxt));
		// Tapping the comment count starts CommentsActivity; waitForStarted only returns the
		// intent, and openComments launches it separately.
		itemRow(main, "写需求文档").findViewById(R.id.commentTxt).performClick();
		Intent intent = waitForStarted();
		// The report row sends "item" as the source; a feed row sends "buzz", and a notice uses
		// "notification".
		assertEquals("item", intent.getStringExtra("from"));
		CommentsActivity screen = openComments(intent);

		assertEquals("评论", text(screen, R.id.title_bar_title));
		// The exact header holds a double space before the form name and a trailing space after
		// it.
		assertEquals("安妮@研发部  本周工作计划 ", text(screen, R.id.userDesc));
		assertEquals("写需求文档", text(screen, R.id.itemcontent));
		assertEquals("1", text(screen, R.id.likeTxt));
		// Liker names are joined with spaces, so the text is trimmed before comparing.
		assertEquals("鲍勃", text(screen, R.id.likepersonsName).trim());
		assertEquals(asList("鲍勃: 加油"), comments(screen));

		// a comment goes on top; the report row counts it
		send(screen, " 收到 ");
		// The comment is sent with surrounding spaces, but both the screen and the server get
		// "收到". On the server it is at index 1, because the server list is oldest first while the
		// screen shows the newest first.
		waitUntil(() -> comments(screen).size() == 2);
		assertEquals(asList("安妮: 收到", "鲍勃: 加油"), comments(screen));
		assertEquals("收到", server.reports().commentsOf(spec.id).get(1).content);
		assertEquals("2", text(screen, R.id.commentTxt));
		// The main screen stays alive behind the comments screen, and its row count goes to 2 with
		// no reload.
		assertEquals("2", text(itemRow(main, "写需求文档"), R.id.commentTxt));

		// an empty comment is not sent
		server.clearRequestLog();
		send(screen, "   ");
		idle();
		// The 200 ms sleep gives any background request time to reach the server, since an empty
		// log can't be waited for the way a condition can.
		Thread.sleep(200);
		assertTrue(server.requestLog().isEmpty());
		assertEquals(2, comments(screen).size());

		// like and unlike, with the likers' names
		screen.findViewById(R.id.likeTxt).performClick();
		waitUntil(() -> "2".equals(text(screen, R.id.likeTxt)));
		// Likers are listed in the order they liked: bob's like came from setUp, and ann's was
		// just added.
		assertEquals("鲍勃  安妮", text(screen, R.id.likepersonsName).trim());
		assertEquals("2", text(itemRow(main, "写需求文档"), R.id.likeTxt));
		screen.findViewById(R.id.likeTxt).performClick();
		waitUntil(() -> "1".equals(text(screen, R.id.likeTxt)));
		// After the unlike, the server keeps only bob's like.
		assertEquals(1, server.reports().likesOf(spec.id).size());
		assertEquals("1", text(itemRow(main, "写需求文档"), R.id.likeTxt));

		// only one's own comment offers delete
		ListView list = (ListView) screen.findViewById(R.id.commentListView);
		// Long-pressing bob's comment at position 1 must open no dialog, so the latest dialog is
		// still the same object as before.
		Dialog before = ShadowDialog.getLatestDialog();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		assertSame(before, ShadowDialog.getLatestDialog());
		// Position 0 is ann's own comment, the newest one, and long-pressing it opens the
		// operation sheet.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		ListView choices = (ListView) sheet.findViewById(R.id.dataListView);
		assertEquals("删除", text(choices.getAdapter().getView(0, null, choices), R.id.operateName));
		// Tapping the sheet's first choice, "删除", deletes ann's comment on the server and removes
		// it from the list.
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		waitUntil(() -> comments(screen).size() == 1);
		assertEquals(asList("鲍勃: 加油"), comments(screen));
		assertEquals(1, server.reports().commentsOf(spec.id).size());
		// The report row on the main screen drops back to a count of 1.
		assertEquals("1", text(itemRow(main, "写需求文档"), R.id.commentTxt));
	}

	@Test
	public void anItemTheServerDoesNotKnowShowsItsMessage() throws Exception {
		// as a notice's row opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
		// The server does not know this item id, so its error message is shown in an alert dialog
		// instead of the item.
		intent.putExtra("itemId", "item404");
		intent.putExtra("from", "notification");
		CommentsActivity screen = launch(intent);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("条目不存在或已删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Opened from a notice, the screen is titled "消息详情" rather than "评论".
		assertEquals("消息详情", text(screen, R.id.title_bar_title));
	}

	/** A finger drag over the view by dy pixels (negative: up). */
	private static void drag(View view, int dy) {
		// Events run 10 ms apart, from the DOWN at t to the UP at t + 120.
		long t = SystemClock.uptimeMillis();
		// Starting low for an upward drag and high for a downward one keeps the path inside the
		// view. For dy = 300 the finger goes 60, 90, 120 … 360; for dy = -300 it goes 400, 370 …
		// 100.
		int y = dy < 0 ? 400 : 60;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Integer arithmetic is used: with dy = 300 and i = 1 the step is 300 * 1 / 10 = 30
			// pixels.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	private static List<String> feed(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads the model objects with getItem rather than the views, so rows scrolled off
			// screen are counted too.
			out.add(((DynamicMsg) list.getAdapter().getItem(i)).getItemName());
		}
		return out;
	}

	@Test
	public void theFeedPagesNewestFirstAndItsRowsFollowLikesAndComments() throws Exception {
		// With ann's item removed the feed has nothing to show at first, so the empty view is
		// visible and the footer is hidden.
		server.reports().removeItem(spec);
		MainActivity main = openMain();
		main.findViewById(R.id.dynamicBtn).performClick();
		// Idling lets the fragment transaction that the tab tap queued commit before the content
		// is checked.
		idle();
		assertTrue(content(main) instanceof DynamicMsgFragment);
		assertTrue(main.findViewById(R.id.dynamicBtn).isSelected());
		assertEquals("动态", main.getSupportActionBar().getTitle());
		ListView list = (ListView) main.findViewById(R.id.dynamic_msg_list);
		View nothing = main.findViewById(R.id.nothingView);
		// The footer is the parent of the footer text, and its visibility is what the test checks.
		View footer = (View) main.findViewById(R.id.pull_to_refresh_footer_text).getParent();
		waitUntil(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, footer.getVisibility());

		// twelve items, bob's with his picture, written a minute apart
		bob.picurl = PersonalApi.of(server).storeImage(MainScreenTest.PNG, "image/png");
		// The items are dated an hour back plus i minutes, so 条目12 is the newest. Even-numbered
		// items are bob's and odd-numbered ones are ann's.
		long start = System.currentTimeMillis() - 3600000;
		for (int i = 1; i <= 12; i++) {
			Reports.Item item = server.reports().addItem(team, i % 2 == 0 ? bob : ann, "plans", String.format("条目%02d", i));
			item.createTime = start + i * 60000;
		}
		View pull = main.findViewById(R.id.main_pull_refresh_view);
		// Dragging down refreshes the feed. The first page holds 10 items, newest first, from 条目12
		// down to 条目03.
		drag(pull, 300);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("条目12", feed(list).get(0));
		assertEquals("条目03", feed(list).get(9));
		assertEquals(View.GONE, nothing.getVisibility());
		assertEquals(View.VISIBLE, footer.getVisibility());
		// With the last row selected, an upward drag loads the next page, which holds the two
		// oldest items.
		list.setSelection(9);
		idle();
		drag(pull, -300);
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals(asList("条目02", "条目01"), feed(list).subList(10, 12));

		// a recycled row of bob's item shows no picture for ann's item
		list.setSelection(0);
		idle();
		View row = list.getChildAt(0);
		MyNetWorkImageView picture = (MyNetWorkImageView) row.findViewById(R.id.personImg);
		waitUntil(() -> picture.getBackground() instanceof BitmapDrawable);
		// getView reuses the same view for position 1, 条目11, which is ann's and has no picture, so
		// the bitmap from bob's row must be cleared.
		assertSame(row, list.getAdapter().getView(1, row, list));
		assertFalse(picture.getBackground() instanceof BitmapDrawable);

		// like from a row (the rows bound again first)
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		idle();
		list.getChildAt(0).findViewById(R.id.likeTxt).performClick();
		waitUntil(() -> "1".equals(text(list.getChildAt(0), R.id.likeTxt)));
		// Finds the server item behind the feed's top row through the item id that the DynamicMsg
		// holds.
		Reports.Item newest = server.reports().item(((DynamicMsg) list.getAdapter().getItem(0)).getItemId());
		assertEquals(1, server.reports().likesOf(newest.id).size());

		// comment and unlike in the comments: the row follows
		list.getChildAt(0).findViewById(R.id.commentTxt).performClick();
		Intent intent = waitForStarted();
		// The feed row sends "buzz" as the source.
		assertEquals("buzz", intent.getStringExtra("from"));
		CommentsActivity screen = openComments(intent);
		send(screen, "不错");
		// The feed row's comment count follows the comment sent from the comments screen, and so
		// does the server's comCount.
		waitUntil(() -> "1".equals(text(list.getChildAt(0), R.id.commentTxt)));
		assertEquals(1, newest.comCount);
		screen.findViewById(R.id.likeTxt).performClick();
		// Unliking on the comments screen brings the feed row's like count back to 0.
		waitUntil(() -> "0".equals(text(list.getChildAt(0), R.id.likeTxt)));
		assertTrue(server.reports().likesOf(newest.id).isEmpty());
	}
}
