/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Personal settings endpoints: modify, avatar upload and download, and the
 * server's picture store: /rest/login/getPic serves every picture id the app shows (avatars of
 * users and members). Other groups reach the store through PersonalApi.of(server).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PersonalApi {


	private final StubServer server;
	/** picture id → bytes, and its content type. */
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, String> imageTypes = new HashMap<String, String>();

	PersonalApi(StubServer server) {
		this.server = server;
		server.route("POST", "/rest/perSet/modify", this::modify);
		server.route("POST", "/rest/perSet/savePic", this::savePic);
		server.route("GET", "/rest/login/getPic", this::getPic);
	}

	/** The personal-settings group (and picture store) of that server. */
	public static PersonalApi of(StubServer server) {
		return server.personalApi;
	}

	/** Stores a picture and returns its id, the value of a picurl / imageId. */
	public String storeImage(byte[] bytes, String contentType) {
		synchronized (server) {
			String id = server.newId("pic");
			images.put(id, bytes.clone());
			imageTypes.put(id, contentType);
			return id;
		}
	}

	/** The stored picture's bytes, or null. */
	public byte[] image(String id) {
		synchronized (server) {
			byte[] b = id == null ? null : images.get(id);
			return b == null ? null : b.clone();
		}
	}

	// ---- /rest/perSet/modify ------------------------------------------------------------------

	/** Changes what the sent fields name, for the token's user; all checks before any change. */
	private Object modify(Call c) {
		StubUser u = c.requireUser();
		String userName = c.param("userName");
		String oldPassword = c.param("oldpassword");
		String newPassword = c.param("newpassword");
		String mainTeamId = c.param("mainTeamId");
		String receiveMail = c.param("isReceiveMail");

		if (userName != null && userName.trim().isEmpty()) {
			throw new ApiException("姓名不能为空");
		}
		if (newPassword != null) {
			if (oldPassword == null || !oldPassword.equals(u.password)) {
				throw new ApiException("原密码错误");
			}
			if (newPassword.length() < 6) {
				throw new ApiException("新密码不能少于6位");
			}
		}
		Team team = null;
		if (mainTeamId != null) {
			team = server.teams().byId(mainTeamId);
			if (team == null || !team.isMember(u)) {
				throw new ApiException("你不是该团队的成员，不能设为默认团队");
			}
		}
		if (receiveMail != null && !"true".equals(receiveMail) && !"false".equals(receiveMail)) {
			throw new ApiException("参数格式错误：isReceiveMail");
		}

		if (userName != null) {
			u.userName = userName.trim();
		}
		if (newPassword != null) {
			u.password = newPassword;
		}
		if (team != null) {
			u.mainTeamId = team.id;
			u.mainTeamNo = team.teamNo;
			u.mainteamName = team.name;
		}
		if (receiveMail != null) {
			u.isReceisveEmail = Boolean.parseBoolean(receiveMail);
		}
		return null;
	}

	// ---- /rest/perSet/savePic -----------------------------------------------------------------

	/** Multipart parts tokenId (text) and image (file); the picture becomes the user's avatar. */
	private Object savePic(Call c) {
		String type = c.contentType();
		String boundary = boundaryOf(type);
		if (boundary == null) {
			throw new ApiException("上传格式错误：需要 multipart/form-data");
		}
		Map<String, Part> parts = parseMultipart(c.body(), boundary);
		Part token = parts.get("tokenId");
		StubUser u = token == null ? null
				: server.users().byToken(new String(token.data, StandardCharsets.UTF_8).trim());
		if (u == null) {
			throw new ApiException("登录已失效，请重新登录");
		}
		Part image = parts.get("image");
		if (image == null || image.filename == null || image.data.length == 0) {
			throw new ApiException("没有收到图片");
		}
		String imageType = sniff(image.data);
		if (imageType == null) {
			throw new ApiException("图片格式不支持");
		}
		String id = storeImage(image.data, imageType);
		u.picurl = id;
		return id;
	}

	// ---- /rest/login/getPic -------------------------------------------------------------------

	/** The picture's bytes; an unknown id is a 404 (the app keeps its default portrait). */
	private Object getPic(Call c) {
		String id = c.query("imageId");
		byte[] bytes = id == null ? null : images.get(id);
		if (bytes == null) {
			c.replyRaw(404, "text/plain;charset=UTF-8", ("图片不存在：" + id).getBytes(StandardCharsets.UTF_8));
		} else {
			c.replyRaw(200, imageTypes.get(id), bytes);
		}
		return null;
	}

	// ---- multipart/form-data ------------------------------------------------------------------

	private static final class Part {
		String filename;
		byte[] data;
	}

	/** The boundary parameter of a multipart/form-data content type, or null. */
	private static String boundaryOf(String contentType) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			return null;
		}
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b.isEmpty() ? null : b;
			}
		}
		return null;
	}

	/**
	 * Splits the body at "--boundary" lines; each part is headers, an empty line, then its bytes
	 * up to the CRLF before the next delimiter. Parts by their Content-Disposition name.
	 */
	private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
		Map<String, Part> parts = new HashMap<String, Part>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				throw new ApiException("上传格式错误：缺少结束分隔符");
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > end) {
				throw new ApiException("上传格式错误：分段缺少头部");
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			String name = null;
			Part part = new Part();
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					name = dispositionParam(line, "name");
					part.filename = dispositionParam(line, "filename");
				}
			}
			int dataStart = headerEnd + 4;
			part.data = new byte[Math.max(0, end - dataStart)];
			System.arraycopy(body, dataStart, part.data, 0, part.data.length);
			if (name != null && !parts.containsKey(name)) {
				parts.put(name, part);
			}
			pos = next;
		}
		return parts;
	}

	private static String dispositionParam(String line, String key) {
		for (String p : line.split(";")) {
			p = p.trim();
			if (p.startsWith(key + "=")) {
				String v = p.substring(key.length() + 1);
				return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** image/jpeg, image/png or image/gif by the file's first bytes; null for anything else. */
	private static String sniff(byte[] b) {
		if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
			return "image/jpeg";
		}
		if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length >= 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		return null;
	}
}
