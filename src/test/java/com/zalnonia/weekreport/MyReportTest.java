/*
 * Drives the user's own weekly report screen end to end against a StubServer that setUp fills with
 * a team, its owner ann, a member bob and one plan item of ann's. Each test logs a user in, opens
 * the main screen and then acts on its views: the footer's rating bar, review input and review
 * list, the add inputs of the forms, and the option views of each item row. After each action it
 * waits until the change appears on the server or in the list. The private helpers idle the main
 * looper between clicks, tap row options and dialog rows, and look items up on the server by name.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.logIn;
import static com.zalnonia.weekreport.AppTestSupport.visibleTexts;
import static com.zalnonia.weekreport.AppTestSupport.waitForStarted;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static com.zalnonia.weekreport.MainScreenSupport.addInputs;
import static com.zalnonia.weekreport.MainScreenSupport.content;
import static com.zalnonia.weekreport.MainScreenSupport.itemRow;
import static com.zalnonia.weekreport.MainScreenSupport.itemsOf;
import static com.zalnonia.weekreport.MainScreenSupport.openMain;
import static com.zalnonia.weekreport.MainScreenSupport.tapDrawer;
import static com.zalnonia.weekreport.MainScreenSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnonia.weekreport.android.activity.CommentsActivity;
import com.zalnonia.weekreport.android.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Reports;
import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** My weekly report: happiness, reviews, phrase pickers and the item actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1800dp")
public class MyReportTest {

	/**
	 * Created again for each test by setUp and stopped by tearDown, so no test sees another's
	 * users, teams or items.
	 */
	private StubServer server;
	private StubUser ann;
	private StubUser bob;
	private Team team;

	@Before
	public void setUp() throws Exception {
		// Runs before the server starts, so every test begins from the same static state of the
		// main screen helpers.
		MainScreenSupport.resetStatics();
		server = AppTestSupport.startServer();
		ann = server.addUser("ann@example.com", "pw", "安妮");
		team = server.teams().create(ann, "研发部");
		bob = server.addUser("bob@example.com", "pw", "鲍勃");
		server.teams().join(team, bob, Team.ROLE_MEMBER);
		// The one plan item every test starts with; several tests act on it by its name.
		server.reports().addItem(team, ann, "plans", "写需求文档");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	private static void idle() {
		// Runs every task queued on the main looper, so clicks that post work or show dialogs have
		// taken effect before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the option of the item's row (doneLay, editLay, ...). */
	private static void tapOption(MainActivity main, String item, int option) {
		// The option is a view id inside the item's row; the click's effects are settled by idle()
		// before the helper returns.
		itemRow(main, item).findViewById(option).performClick();
		idle();
	}

	/** Taps the row of the latest dialog that shows the text. */
	private static void pickInDialog(String text) {
		// Idles first so that a dialog opened by a posted task is the latest dialog before its row
		// is searched for the text.
		idle();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		idle();
	}

	/**
	 * Scans every item on the server by name and returns the first match, or null when none
	 * matches, which the tests use to prove a deletion.
	 */
	private Reports.Item stored(String name) {
		for (Reports.Item item : server.reports().allItems()) {
			if (item.name.equals(name)) {
				return item;
			}
		}
		return null;
	}

	private static List<String> summary(MainActivity main) {
		// Collects the visible texts under the rewardImg view of the footer; the tests read the
		// item count from them.
		return visibleTexts(content(main).getView().findViewById(R.id.rewardImg));
	}

	@Test
	public void ownerRatesTheWeekAndAManagerReviewsWithPhrases() throws Exception {
		logIn(server, ann);
		MainActivity main = openMain();
		View footer = content(main).getView();
		RatingBar rating = (RatingBar) footer.findViewById(R.id.myRatbar);
		assertTrue(rating.isEnabled());
		// Setting the rating is enough to send it; the wait polls the server for ann's happiness
		// in the current week, whose first element is passed as the week.
		rating.setRating(4);
		waitUntil(() -> server.reports().happiness(team.id, ann.userId, server.currentWeek()[0]) == 4);

		// a phrase from the picker, sent with Done
		EditText review = (EditText) footer.findViewById(R.id.addReview);
		footer.findViewById(R.id.praiseTxt).performClick();
		// Tapping praiseTxt opens a phrase picker; picking a row copies its text into the review
		// input, as the next assertion checks.
		pickInDialog("干得漂亮！");
		assertEquals("干得漂亮！", review.getText().toString());
		review.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView reviews = (ListView) footer.findViewById(R.id.reviewList);
		waitUntil(() -> reviews.getAdapter().getCount() == 1);
		// The range from 0 to Long.MAX_VALUE covers every time, so this gets the one review just
		// sent.
		Reports.Review stored = server.reports().reviewsOf(team.id, ann.userId, 0, Long.MAX_VALUE).get(0);
		assertEquals("干得漂亮！", stored.text);

		// an empty review is not sent
		server.clearRequestLog();
		review.setText("   ");
		review.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertTrue(server.requestLog().isEmpty());

		// edit, then delete the review
		View row = reviews.getAdapter().getView(0, null, reviews);
		row.findViewById(R.id.editTxt).performClick();
		((EditText) row.findViewById(R.id.revName)).setText("继续保持");
		row.findViewById(R.id.btn_submit).performClick();
		// Polls the Review object fetched earlier, so it sees the new text only once the server
		// has changed that same object.
		waitUntil(() -> "继续保持".equals(stored.text));
		reviews.getAdapter().getView(0, null, reviews).findViewById(R.id.delTxt).performClick();
		waitUntil(() -> reviews.getAdapter().getCount() == 0);
		// Looked up by the stored id, so null proves the server deleted this very review and not
		// just the list row.
		assertNull(server.reports().review(stored.id));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured with real fonts
	public void aReviewThatWrapsGetsTheHeightOfItsLines() throws Exception {
		logIn(server, ann);
		MainActivity main = openMain();
		View footer = content(main).getView();
		EditText review = (EditText) footer.findViewById(R.id.addReview);
		ListView reviews = (ListView) footer.findViewById(R.id.reviewList);
		review.setText("好");
		review.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> reviews.getAdapter().getCount() == 1);
		// The list's height with one single-line review is the baseline for the wrapped review
		// below.
		int oneLine = reviews.getLayoutParams().height;

		// two lines at the review's text size, one at the paint's default size
		review.setText("接口联调提前完成，下周请继续保持节奏");
		review.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> reviews.getAdapter().getCount() == 2);
		// With one line before and two lines now, the list should be about three line heights
		// tall; more than twice the one-line height means the wrapped review got both of its
		// lines.
		assertTrue(reviews.getLayoutParams().height > 2 * oneLine);
	}

	@Test
	public void ownerCreatesEditsFinishesMovesAndDeletesItems() throws Exception {
		logIn(server, ann);
		MainActivity main = openMain();

		EditText add = addInputs(main).get(1); // the plans form (progress, plans, problems, next week)
		add.setText("联调接口");
		add.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> itemRow(main, "联调接口") != null);
		assertEquals(Arrays.asList("写需求文档", "联调接口"), itemsOf(main, "本周工作计划"));
		assertEquals("plans", stored("联调接口").formId);
		// Two items now exist (the starting plan and the new one), so the summary shows 2.
		assertEquals(Collections.singletonList("2"), summary(main));

		tapOption(main, "联调接口", R.id.editLay);
		((EditText) itemRow(main, "联调接口").findViewById(R.id.formItemName)).setText("联调登录接口");
		tapOption(main, "联调", R.id.priority);
		tapOption(main, "联调", R.id.btn_submit);
		waitUntil(() -> itemRow(main, "联调登录接口") != null);
		// One tap on the priority view gives the stored item priority 1.
		assertEquals(1, stored("联调登录接口").priority);

		tapOption(main, "联调登录接口", R.id.doneLay);
		// Done moves the item out of the plans section into the progress section, and on the
		// server its formId becomes progress.
		waitUntil(() -> itemsOf(main, "本周进展").contains("联调登录接口"));
		assertEquals("progress", stored("联调登录接口").formId);

		tapOption(main, "写需求文档", R.id.moveLay);
		// The move option opens a dialog of section titles; picking one sends the item to that
		// form.
		pickInDialog("问题和备注");
		waitUntil(() -> "problems".equals(stored("写需求文档").formId));
		assertEquals(Arrays.asList("写需求文档"), itemsOf(main, "问题和备注"));

		tapOption(main, "写需求文档", R.id.delLay);
		waitUntil(() -> itemRow(main, "写需求文档") == null);
		assertNull(stored("写需求文档"));
		// Of the two items, one was deleted and one remains in progress, so the summary drops to
		// 1.
		assertEquals(Collections.singletonList("1"), summary(main));
	}

	@Test
	public void itemsAreAssignedClonedLikedAndOpenTheirComments() throws Exception {
		// A second team with ann as a member gives the clone dialog a target besides ann's own
		// team.
		Team market = server.teams().create(server.addUser("cat@example.com", "pw", "凯特"), "市场部");
		server.teams().join(market, ann, Team.ROLE_MEMBER);
		server.reports().addItem(team, ann, "plans", "准备周会");
		logIn(server, ann);
		MainActivity main = openMain();

		TextView like = (TextView) itemRow(main, "准备周会").findViewById(R.id.likeTxt);
		like.performClick();
		// The row is looked up again on each poll because the list may rebuild its rows after the
		// like is sent.
		waitUntil(() -> "1".equals(((TextView) itemRow(main, "准备周会").findViewById(R.id.likeTxt)).getText().toString()));
		assertEquals(1, server.reports().likesOf(stored("准备周会").id).size());
		// A second tap on the same like view takes the like back, leaving no likes on the server.
		itemRow(main, "准备周会").findViewById(R.id.likeTxt).performClick();
		waitUntil(() -> server.reports().likesOf(stored("准备周会").id).isEmpty());

		itemRow(main, "准备周会").findViewById(R.id.commentTxt).performClick();
		// Tapping comments starts CommentsActivity with the item's server id and "item" as where
		// it came from.
		Intent comments = waitForStarted();
		assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(stored("准备周会").id, comments.getStringExtra("itemId"));
		assertEquals("item", comments.getStringExtra("from"));

		tapOption(main, "准备周会", R.id.cloneLay);
		// The clone dialog lists each of the user's teams as "you@" followed by the team name; the
		// clone lands in the market team's items for ann.
		pickInDialog("you@市场部");
		waitUntil(() -> server.reports().itemsOf(market.id, ann.userId, 0, Long.MAX_VALUE).size() == 1);

		tapOption(main, "写需求文档", R.id.assignLay);
		pickInDialog("鲍勃");
		// Assigning hands the item to bob while assignName keeps ann's name as the one who
		// assigned it.
		waitUntil(() -> bob.userId.equals(stored("写需求文档").ownerId));
		assertEquals("安妮", stored("写需求文档").assignName);
		// The assigned item leaves ann's plans, so only the other plan stays there.
		assertEquals(Arrays.asList("准备周会"), itemsOf(main, "本周工作计划"));
	}

	@Test
	public void anItemActionTheServerRefusesShowsItsMessageAndLeavesTheList() throws Exception {
		logIn(server, ann);
		MainActivity main = openMain();
		// Removed on the server only; the app still shows the item until it tries to act on it.
		server.reports().removeItem(stored("写需求文档")); // deleted meanwhile, e.g. on another device

		tapOption(main, "写需求文档", R.id.doneLay);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("条目不存在或已删除", shadowOf(dialog).getMessage().toString());
		// The refused action leaves the item in plans and puts nothing into progress.
		assertEquals(Arrays.asList("写需求文档"), itemsOf(main, "本周工作计划"));
		assertTrue(itemsOf(main, "本周进展").isEmpty());
	}

	@Test
	public void aMemberSeesAnotherMembersReportWithoutActions() throws Exception {
		logIn(server, bob);
		MainActivity main = openMain();
		// bob opens ann's report from the drawer entry with her name.
		tapDrawer(main, "安妮");
		waitUntil(() -> itemRow(main, "写需求文档") != null);

		// Viewing someone else's report shows no add inputs, hides the row options, disables the
		// rating bar and hides weeklyLay.
		assertTrue(addInputs(main).isEmpty());
		assertEquals(View.GONE, itemRow(main, "写需求文档").findViewById(R.id.moreImg).getVisibility());
		View footer = content(main).getView();
		assertFalse(footer.findViewById(R.id.myRatbar).isEnabled());
		assertEquals(View.GONE, footer.findViewById(R.id.weeklyLay).getVisibility());
	}
}
