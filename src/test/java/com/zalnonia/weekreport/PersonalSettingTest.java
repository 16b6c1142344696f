/*
 * Walks through the personal settings screens as the user reaches them from the settings screen:
 * the hub's fields, the avatar picked from the gallery or taken by camera and passed through the
 * cropper, name, password, default team, email reminders and the pattern lock. setUp creates ann
 * with one team, logs her in and saves the login email and password the way the login screen does.
 * The helpers start each child screen from the intent the parent queued, hand its result back to
 * the parent, write test pictures with ImageIO, and fill the drawer's static menu through
 * reflection. The tests then check the views, the server's records, the request log and the saved
 * preferences.
 */
package com.zalnonia.weekreport;

import static com.zalnonia.weekreport.AppTestSupport.latestNotice;
import static com.zalnonia.weekreport.AppTestSupport.launch;
import static com.zalnonia.weekreport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.weekreport.android.activity.LockActivity;
import com.zalnonia.weekreport.android.activity.LockSetupActivity;
import com.zalnonia.weekreport.android.activity.PersonalSettingActivity;
import com.zalnonia.weekreport.android.activity.PersonalSettingLockActivity;
import com.zalnonia.weekreport.android.activity.PersonalSettingMteamActivity;
import com.zalnonia.weekreport.android.activity.PersonalSettingNameActivity;
import com.zalnonia.weekreport.android.activity.PersonalSettingPwdActivity;
import com.zalnonia.weekreport.android.activity.SettingActivity;
import com.zalnonia.weekreport.android.activity.SplashActivity;
import com.zalnonia.weekreport.android.bean.ApiInfoResult;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.simplecropimage.CropImage;
import com.zalnonia.weekreport.android.widget.SlipButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import stubserver.PersonalApi;
import stubserver.StubServer;
import stubserver.StubUser;
import stubserver.Team;

/** Personal settings: the hub, avatar by gallery or camera through the cropper, name, password, default team, reminders, lock. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingTest {

	private StubServer server;
	private StubUser ann;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		ann = server.addUser("ann@example.com", "secret1", "安妮");
		server.teams().create(ann, "甲组");
		AppTestSupport.logIn(server, ann);
		// what the login screen saved
		SettingsHelper.putPreference("login_email", "ann@example.com");
		SettingsHelper.putPreference("login_pwd", "secret1");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.stopServer(server);
	}

	/** The hub as the user reaches it: the settings screen's first row. */
	private PersonalSettingActivity openHub() throws Exception {
		// The hub is opened from the settings screen's personal row, so the test also covers the
		// intent that row starts.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_personal_layout).performClick();
		return launch(shadowOf(settings).getNextStartedActivity());
	}

	/** Clicks a view of the activity and starts, as the system would, the screen it opens for a result. */
	private <T extends Activity> T openForResult(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		// Only peeks at the queued intent, so it stays queued for returnResult to take later.
		return launch(shadowOf(from).peekNextStartedActivityForResult().intent);
	}

	/** Hands the finished child's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity child) {
		// Takes the intent that openForResult left queued; calling this twice for one child would
		// find no intent.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A picture file as a gallery or camera would leave it. */
	private static File writeImage(File file, int width, int height, String format) throws Exception {
		// Fills the left half and the right half with two different colours, so the picture is not
		// a single flat colour.
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				img.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xcc6633);
			}
		}
		// ImageIO.write returns false when no writer exists for the format, so the assertion stops
		// the test before a missing file can cause confusion later.
		assertTrue(ImageIO.write(img, format, file));
		return file;
	}

	private static BufferedImage read(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	@Test
	public void hubShowsTheUsersSettings() throws Exception {
		PersonalSettingActivity hub = openHub();
		assertEquals(hub.getString(R.string.personal_setting), text(hub, R.id.title_bar_title));
		assertEquals("ann@example.com", text(hub, R.id.email));
		assertEquals("安妮", text(hub, R.id.name));
		assertEquals("甲组", text(hub, R.id.defaultTeamTxt));
	}

	@Test
	public void galleryPictureIsCroppedUploadedAndThenLoadedFromTheServer() throws Exception {
		PersonalSettingActivity hub = openHub();
		hub.findViewById(R.id.user_head_relativelayout).performClick();
		// Tapping the head row shows a dialog asking for the photo source; its negative button
		// chooses the gallery and closes the dialog.
		Dialog source = ShadowDialog.getLatestDialog();
		assertEquals(hub.getString(R.string.select_photo_source),
				((TextView) source.findViewById(R.id.custom_dialog_message)).getText().toString());
		source.findViewById(R.id.custom_dialog_negative).performClick();
		assertFalse(source.isShowing());

		ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// the gallery answers with a content URI of the picture it holds
		final File picked = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"), 300, 100, "png");
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The supplier opens a new stream on each read, so the app can open the URI more than
		// once.
		shadowOf(hub.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(picked);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

		ShadowActivity.IntentForResult crop = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// The crop intent asks for a 3:2 aspect ratio, with 3 as aspectX.
		assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
		CropImage cropper = launch(crop.intent);
		cropper.findViewById(R.id.save).performClick();
		assertTrue(cropper.isFinishing());
		// Cleared before the crop result comes back, so the log afterwards holds only the upload
		// and the later requests.
		server.clearRequestLog();
		shadowOf(hub).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		// shown at once behind the mask, cropped to 3:2
		View icon = hub.findViewById(R.id.userIcon);
		// The 300 by 100 picture cropped to 3:2 with its full height of 100 is 100 × 3 / 2 = 150
		// wide, and the icon shows that bitmap before any upload finishes.
		assertEquals(150, ((BitmapDrawable) icon.getBackground()).getBitmap().getWidth());
		waitUntil(() -> !AppConstants.currentUser.getPicurl().isEmpty());
		String picId = AppConstants.currentUser.getPicurl();
		// The upload stores the picture id both on the current user and on the server's user, and
		// the server holds the 150 by 100 image.
		assertEquals(picId, ann.picurl);
		BufferedImage stored = read(PersonalApi.of(server).image(picId));
		assertEquals(150, stored.getWidth());
		assertEquals(100, stored.getHeight());

		// the next visit loads it from the server
		PersonalSettingActivity again = openHub();
		final View loaded = again.findViewById(R.id.userIcon);
		waitUntil(() -> loaded.getBackground() instanceof BitmapDrawable);
		// The second hub has no local bitmap, so it fetches the picture with the getPic request
		// and the id.
		assertTrue(server.requestLog().contains("GET /rest/login/getPic?imageId=" + picId));
	}

	@Test
	public void cameraWritesThroughTheProviderAndCancelledCropUploadsNothing() throws Exception {
		// The camera path needs external storage to be mounted; the positive button of the source
		// dialog chooses the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalSettingActivity hub = openHub();
		hub.findViewById(R.id.user_head_relativelayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

		ShadowActivity.IntentForResult capture = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// no file:// URI may leave the app at its target SDK: the camera writes through the provider
		assertEquals("content", output.getScheme());
		File shot = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"), 200, 200, "jpg");
		// (through the descriptor itself: closing Robolectric's ParcelFileDescriptor needs java.io opened on JDK 17)
		ParcelFileDescriptor fd = hub.getContentResolver().openFileDescriptor(output, "w");
		OutputStream out = new FileOutputStream(fd.getFileDescriptor());
		out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
		out.close();
		// The camera's result carries no data; the app reads the picture from the output it gave.
		shadowOf(hub).receiveResult(capture.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(hub).getNextStartedActivityForResult();
		// The cropper gets a file path holding the captured picture, which keeps its width of 200.
		File photo = new File(crop.intent.getStringExtra("image-path"));
		assertEquals(200, ImageIO.read(photo).getWidth());
		CropImage cropper = launch(crop.intent);
		server.clearRequestLog();
		cropper.findViewById(R.id.discard).performClick();
		shadowOf(hub).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// Absence cannot be polled for, so a fixed pause gives any upload time to reach the server
		// before the empty log is checked.
		Thread.sleep(300);
		assertTrue(server.requestLog().isEmpty());
		// Discarding the crop leaves the picture id empty.
		assertEquals("", AppConstants.currentUser.getPicurl());
	}

	@Test
	public void nameIsRequiredAndSavedByButtonOrDone() throws Exception {
		PersonalSettingActivity hub = openHub();
		final PersonalSettingNameActivity first = openForResult(hub, R.id.name_relativelayout);
		EditText edit = (EditText) first.findViewById(R.id.name);
		assertEquals("安妮", edit.getText().toString());

		server.clearRequestLog();
		// A name of spaces alone is refused with a notice before any request is sent.
		edit.setText("   ");
		first.findViewById(R.id.title_bar_right).performClick();
		assertEquals(first.getString(R.string.registe_info_name_null), latestNotice());
		assertTrue(server.requestLog().isEmpty());

		edit.setText(" 安妮·李 ");
		// The Done key saves like the title's save button does, and the server stores the name
		// trimmed of its outer spaces.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> first.isFinishing());
		assertEquals("安妮·李", ann.userName);
		// The hub shows the new name only after the child's result is handed back to it.
		returnResult(hub, first);
		assertEquals("安妮·李", text(hub, R.id.name));

		// the save button takes the same way; back leaves without saving
		PersonalSettingNameActivity nameScreen = openForResult(hub, R.id.name_relativelayout);
		((EditText) nameScreen.findViewById(R.id.name)).setText("李安妮");
		nameScreen.findViewById(R.id.title_bar_right).performClick();
		final PersonalSettingNameActivity second = nameScreen;
		waitUntil(() -> second.isFinishing());
		assertEquals("李安妮", ann.userName);
		returnResult(hub, second);

		nameScreen = openForResult(hub, R.id.name_relativelayout);
		((EditText) nameScreen.findViewById(R.id.name)).setText("别的");
		// The title's back button finishes the screen without sending, so the server keeps the
		// last saved name.
		nameScreen.findViewById(R.id.button_title_bar_back).performClick();
		assertTrue(nameScreen.isFinishing());
		assertEquals("李安妮", ann.userName);
	}

	/**
	 * Fills the old, new and confirm fields in that order and then taps save.
	 */
	private static void fillPwd(Activity a, String old, String neu, String confirm) {
		((EditText) a.findViewById(R.id.personal_pwd_old)).setText(old);
		((EditText) a.findViewById(R.id.personal_pwd_new)).setText(neu);
		((EditText) a.findViewById(R.id.personal_pwd_confirm)).setText(confirm);
		a.findViewById(R.id.title_bar_right).performClick();
	}

	@Test
	public void passwordChecksInOrderThenServerChangesItAndNewOneLogsIn() throws Exception {
		PersonalSettingActivity hub = openHub();
		hub.findViewById(R.id.pwd_relativelayout).performClick();
		PersonalSettingPwdActivity pwd = launch(shadowOf(hub).getNextStartedActivity());
		server.clearRequestLog();
		// Each row holds old, new, confirm and the name of the string resource expected as the
		// notice; each row gets past the checks before its own, so the order of the rows follows
		// the order of the checks, for example "short" has five characters, fewer than six.
		String[][] refused = {
				{ " ", "newpass1", "newpass1", "pwd_old_null" },
				{ "secret1", " ", "newpass1", "pwd_new_null" },
				{ "secret1", "short", "short", "pwd_not_smaller_six" },
				{ "wrong12", "newpass1", "newpass1", "pwd_old_error" },
				{ "secret1", "newpass1", "newpass2", "pwd_new_confirm_error" },
				{ "secret1", "secret1", "secret1", "pwd_new_old_not_same" }, };
		for (String[] r : refused) {
			fillPwd(pwd, r[0], r[1], r[2]);
			// The resource name is turned into its id so that the notice can be compared with the
			// localized text; the name is the assertion's message when they differ.
			int id = pwd.getResources().getIdentifier(r[3], "string", pwd.getPackageName());
			// The wrong old password is found against the saved login password, as the empty
			// request log after the loop shows.
			assertEquals(r[3], pwd.getString(id), latestNotice());
		}
		assertTrue(server.requestLog().isEmpty());

		// The new password is trimmed before it is compared with the confirm field, so " newpass1
		// " matches "newpass1".
		fillPwd(pwd, "secret1", " newpass1 ", "newpass1");
		final PersonalSettingPwdActivity screen = pwd;
		waitUntil(() -> screen.isFinishing());
		// the saved password is the one the server now has: auto-login sends it
		assertEquals("newpass1", SettingsHelper.getPreference("login_pwd"));
		assertNotNull(server.users().login("ann@example.com", "newpass1"));
		assertEquals(null, server.users().login("ann@example.com", "secret1"));
	}

	@Test
	public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
		// the password was changed on another device since this one saved it
		ann.password = "changed1";
		PersonalSettingActivity hub = openHub();
		hub.findViewById(R.id.pwd_relativelayout).performClick();
		PersonalSettingPwdActivity pwd = launch(shadowOf(hub).getNextStartedActivity());
		fillPwd(pwd, "secret1", "newpass1", "newpass1");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("原密码错误", shadowOf(dialog).getMessage().toString());
		// The screen stays open and neither the server's password nor the saved login password
		// changes.
		assertFalse(pwd.isFinishing());
		assertEquals("changed1", ann.password);
		assertEquals("secret1", SettingsHelper.getPreference("login_pwd"));
	}

	/** What the drawer holds after it loaded GET /rest/login/getYourForms: the user's teams. */
	private void drawerLoaded(StubUser user) throws Exception {
		JsonArray teams = new JsonArray();
		for (Team t : server.teams().of(user)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", t.id);
			o.addProperty("name", t.name);
			// The role comes from the team's member map for the user.
			o.addProperty("role", t.members.get(user.userId));
			o.addProperty("weekstart", t.weekstart);
			teams.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("teams", teams);
		// The JSON has the shape of the drawer's loaded answer and is parsed into the same result
		// type.
		setDrawerMenu(new com.google.gson.Gson().fromJson(data, ApiInfoResult.class));
	}

	private static void setDrawerMenu(ApiInfoResult result) throws Exception {
		Field menuInfo = NavigationDrawerFragment.class.getDeclaredField("menuInfo");
		menuInfo.setAccessible(true);
		// The field is static, so it is set with a null instance; the team screen reads the teams
		// from it.
		menuInfo.set(null, result);
	}

	@Test
	public void defaultTeamIsPickedFromTheUsersTeamsAndSaved() throws Exception {
		StubUser bob = server.addUser("bob@example.com", "secret2", "鲍勃");
		Team beta = server.teams().create(bob, "乙组");
		server.teams().join(beta, ann, Team.ROLE_MEMBER);
		drawerLoaded(ann);

		PersonalSettingActivity hub = openHub();
		PersonalSettingMteamActivity mteam = openForResult(hub, R.id.defaultTeamTxt);
		ListView list = (ListView) mteam.findViewById(R.id.teamListView);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// ann is in two teams; her first team, the default one, is listed first and marked as
		// selected.
		assertEquals(2, list.getChildCount());
		assertEquals("甲组", text(list.getChildAt(0), R.id.teamName));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selectImg).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.selectImg).getVisibility());

		// Tapping the second row moves the mark to it; only saving sends the choice to the server.
		list.getChildAt(1).findViewById(R.id.itemView).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.selectImg).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selectImg).getVisibility());
		mteam.findViewById(R.id.title_bar_right).performClick();
		waitUntil(() -> mteam.isFinishing());
		// The server keeps both the new main team's id and its name, and the hub shows the name
		// once the result comes back.
		assertEquals(beta.id, ann.mainTeamId);
		assertEquals("乙组", ann.mainteamName);
		returnResult(hub, mteam);
		assertEquals("乙组", text(hub, R.id.defaultTeamTxt));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void emailReminderSwitchIsKeptByTheServerForTheNextLogin() throws Exception {
		PersonalSettingActivity hub = openHub();
		// One tap turns email reminders off on the server.
		hub.findViewById(R.id.emailremind_splitbtn).performClick();
		waitUntil(() -> !AppConstants.currentUser.isReceisveEmail());
		assertFalse(ann.isReceisveEmail);
		// Logging in again loads the user from the server, so the switch is still off.
		AppTestSupport.logIn(server, ann);
		assertFalse(AppConstants.currentUser.isReceisveEmail());
	}

	@Test
	public void lockSwitchOpensSetupAndLeavingWithoutPatternIsHeld() throws Exception {
		PersonalSettingActivity hub = openHub();
		hub.findViewById(R.id.lockpwd_relativelayout).performClick();
		PersonalSettingLockActivity lock = launch(shadowOf(hub).getNextStartedActivity());
		View modify = lock.findViewById(R.id.lockpwd_modify);
		assertEquals(View.GONE, modify.getVisibility());

		((SlipButton) lock.findViewById(R.id.lockpwd_splitbtn)).performClick();
		// Turning the lock on saves "true", shows the modify row and starts the pattern setup.
		assertEquals("true", SettingsHelper.getPreference("lock"));
		assertEquals(View.VISIBLE, modify.getVisibility());
		assertEquals(LockSetupActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

		// no pattern yet: neither the title's back nor the back key leaves
		lock.findViewById(R.id.button_title_bar_back).performClick();
		assertEquals(lock.getString(R.string.lockpwd_setting), latestNotice());
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(lock.isFinishing());

		modify.performClick();
		assertEquals(LockSetupActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		// what LockSetupActivity saves once a pattern is drawn twice
		SettingsHelper.putPreference("lock_key", "0124");
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(lock.isFinishing());

		// the next start asks for the pattern
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(LockActivity.class.getName(), AppTestSupport.waitForStarted().getComponent().getClassName());

		// switched off: the row goes and the next start does not ask
		lock = launch(new Intent(hub, PersonalSettingLockActivity.class));
		((SlipButton) lock.findViewById(R.id.lockpwd_splitbtn)).performClick();
		assertEquals("false", SettingsHelper.getPreference("lock"));
		assertEquals(View.GONE, lock.findViewById(R.id.lockpwd_modify).getVisibility());
		lock.findViewById(R.id.button_title_bar_back).performClick();
		assertTrue(lock.isFinishing());
	}
}
