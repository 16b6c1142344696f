/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Account endpoints: log in, register with a captcha, forgotten password, feedback,
 * and the update download the version check names. What they keep: one captcha code per
 * onlyMarked uuid (each good for one try), the mails a reset sends, the feedback received.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AccountApi {

	/** A mail the server sent (kept instead of sending). */
	public static class Mail {
		public final String to;
		public final String subject;
		public final String text;

		Mail(String to, String subject, String text) {
			this.to = to;
			this.subject = subject;
			this.text = text;
		}
	}

	/** Feedback as received, with its sender. */
	public static class Feedback {
		public final String userId;
		public final String email;
		public final String content;
		public final long time;

		Feedback(StubUser sender, String content, long time) {
			this.userId = sender.userId;
			this.email = sender.email;
			this.content = content;
			this.time = time;
		}
	}


	/** Each digit of the captcha as 5x7 dots, rows top down ('#' = ink), so no font is needed. */
	private static final String[][] DIGITS = {
			{ ".###.", "#...#", "#..##", "#.#.#", "##..#", "#...#", ".###." },
			{ "..#..", ".##..", "..#..", "..#..", "..#..", "..#..", ".###." },
			{ ".###.", "#...#", "....#", "...#.", "..#..", ".#...", "#####" },
			{ "#####", "...#.", "..#..", "...#.", "....#", "#...#", ".###." },
			{ "...#.", "..##.", ".#.#.", "#..#.", "#####", "...#.", "...#." },
			{ "#####", "#....", "####.", "....#", "....#", "#...#", ".###." },
			{ "..##.", ".#...", "#....", "####.", "#...#", "#...#", ".###." },
			{ "#####", "....#", "...#.", "..#..", ".#...", ".#...", ".#..." },
			{ ".###.", "#...#", "#...#", ".###.", "#...#", "#...#", ".###." },
			{ ".###.", "#...#", "#...#", ".####", "....#", "...#.", ".##.." } };

	private static final int CAPTCHA_LENGTH = 4;
	private static final int DOT = 4;

	private final StubServer server;
	private final Random random = new Random();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final List<Mail> outbox = new ArrayList<Mail>();
	private final List<Feedback> feedback = new ArrayList<Feedback>();

	AccountApi(StubServer server) {
		this.server = server;
		server.route("POST", "/rest/login", this::login);
		server.route("GET", "/registration/verifyCode", this::verifyCode);
		server.route("POST", "/rest/registration", this::register);
		server.route("POST", "/setPassword/forgetPassword", this::forgetPassword);
		server.route("POST", "/rest/feedback/sendMail", this::sendFeedback);
		server.route("GET", "/download/{name}", this::download);
	}

	/** The account endpoints of that server (for tests: what they stored). */
	public static AccountApi of(StubServer server) {
		return server.accountApi;
	}

	// ---- log in -------------------------------------------------------------------------------

	private Object login(Call c) {
		String email = c.requireParam("email");
		StubUser user = server.users().byEmail(email);
		if (user == null) {
			throw new ApiException("该邮箱尚未注册");
		}
		if (server.users().login(email, c.param("password")) == null) {
			throw new ApiException("密码错误");
		}
		return user;
	}

	// ---- captcha, register --------------------------------------------------------------------

	/** A new code for onlyMarked (replacing the one before), drawn into a PNG. */
	private Object verifyCode(Call c) throws IOException {
		String uuid = c.requireParam("onlyMarked");
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < CAPTCHA_LENGTH; i++) {
			code.append((char) ('0' + random.nextInt(10)));
		}
		captchas.put(uuid, code.toString());
		c.replyRaw(200, "image/png", png(code.toString()));
		return null;
	}

	private byte[] png(String code) throws IOException {
		int glyph = 6 * DOT;
		BufferedImage image = new BufferedImage(glyph * code.length() + 2 * DOT, 9 * DOT, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, random.nextInt(8) == 0 ? 0xc8c8c8 : 0xf4f4f4);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String[] rows = DIGITS[code.charAt(i) - '0'];
			int left = DOT + i * glyph;
			int top = DOT + random.nextInt(DOT);
			int ink = 0x204080 + random.nextInt(0x60) * 0x10000;
			for (int row = 0; row < rows.length; row++) {
				for (int col = 0; col < rows[row].length(); col++) {
					if (rows[row].charAt(col) == '#') {
						fill(image, left + col * DOT, top + row * DOT, ink);
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void fill(BufferedImage image, int left, int top, int rgb) {
		for (int x = left; x < left + DOT && x < image.getWidth(); x++) {
			for (int y = top; y < top + DOT && y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
	}

	private Object register(Call c) {
		String name = c.requireParam("name").trim();
		String email = c.requireParam("email").trim();
		String password = c.requireParam("password");
		String typed = c.param("veryCode", "").trim();
		// each code is good for one try: a new one comes with the next image
		String code = captchas.remove(c.param("onlyMarked", ""));
		if (code == null) {
			throw new ApiException("验证码已失效，请点击图片换一张");
		}
		if (!code.equalsIgnoreCase(typed)) {
			throw new ApiException("验证码错误，请点击图片换一张");
		}
		if (server.users().byEmail(email) != null) {
			throw new ApiException("该邮箱已注册");
		}
		StubUser user = server.users().add(email, password, name);
		server.users().logIn(user);
		return user;
	}

	/** The code the last image for uuid showed, null if none is pending. */
	public String captchaFor(String uuid) {
		synchronized (server) {
			return captchas.get(uuid);
		}
	}

	// ---- forgotten password -------------------------------------------------------------------

	/** Gives the user a new random password and mails it. */
	private Object forgetPassword(Call c) {
		String email = c.requireParam("email").trim();
		StubUser user = server.users().byEmail(email);
		if (user == null) {
			throw new ApiException("该邮箱尚未注册");
		}
		user.password = Long.toString(100000 + random.nextInt(900000));
		outbox.add(new Mail(user.email, "周报：密码重置", user.userName + "，您的新密码是 " + user.password
				+ "，请登录后在个人设置中修改。"));
		return null;
	}

	public List<Mail> outbox() {
		synchronized (server) {
			return Collections.unmodifiableList(new ArrayList<Mail>(outbox));
		}
	}

	// ---- feedback -----------------------------------------------------------------------------

	private Object sendFeedback(Call c) {
		StubUser user = c.requireUser();
		feedback.add(new Feedback(user, c.requireParam("content"), server.now()));
		return null;
	}

	public List<Feedback> feedback() {
		synchronized (server) {
			return Collections.unmodifiableList(new ArrayList<Feedback>(feedback));
		}
	}

	// ---- the update download ------------------------------------------------------------------

	/** The APK of the version the version check offers (by its file name); any other name is not there. */
	private Object download(Call c) throws IOException {
		StubServer.ClientVersion latest = server.getClientVersion();
		String name = c.pathParam("name");
		if (latest.name == null || !latest.name.equals(name)) {
			c.replyRaw(404, "text/plain;charset=UTF-8", ("文件不存在：" + name).getBytes(StandardCharsets.UTF_8));
			return null;
		}
		c.replyRaw(200, "application/vnd.android.package-archive", apk(latest));
		return null;
	}

	/** The stand-in's package for that version: a zip whose bytes depend only on the version. */
	public static byte[] apk(StubServer.ClientVersion version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
		manifest.setTime(0);
		zip.putNextEntry(manifest);
		zip.write(("<manifest package=\"com.zalnonia.weekreport\" android:versionCode=\"" + version.versionCode
				+ "\" android:versionName=\"" + version.version + "\"/>").getBytes(StandardCharsets.UTF_8));
		ZipEntry classes = new ZipEntry("classes.dex");
		classes.setTime(0);
		zip.putNextEntry(classes);
		byte[] filler = new byte[16 * 1024];
		new Random(version.versionCode).nextBytes(filler);
		zip.write(filler);
		zip.close();
		return bytes.toByteArray();
	}
}
