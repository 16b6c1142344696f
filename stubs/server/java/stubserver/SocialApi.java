/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Team reports by category and by member, likes, comments and the feed.
 * The like routes are ReportApi's. Data: server.reports() (items, likes, comments,
 * happiness, badges), read across a team's members.
 *
 * Rules the replies follow: a report is read by the members of its team; in a team whose reports
 * only managers see (visible 3) a plain member sees only their own (Reports.canSee). "company" is
 * every team of the user. Week bounds in paths are epoch ms (yyyy-MM-dd too), as in ReportApi.
 * The team report by member has the path of the category one with "byteam",
 * as the app's ByTeamFragment sends it (/teamreport/byteam/company|team/...).
 * The score tree (/static/html/tree.htm) and the hope help (/static/html/hope.htm) are plain pages.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SocialApi {

	private final StubServer server;

	SocialApi(StubServer server) {
		this.server = server;
		server.route("GET", "/teamreport/bycategory/company/{start}/{end}", this::byCategoryCompany);
		server.route("GET", "/teamreport/bycategory/team/{teamId}/{start}/{end}", this::byCategoryTeam);
		server.route("GET", "/teamreport/byteam/company/{start}/{end}", this::byTeamCompany);
		server.route("GET", "/teamreport/byteam/team/{teamId}/{start}/{end}", this::byTeamTeam);
		server.route("POST", "/rest/message/item", this::itemWithComments);
		server.route("POST", "/rest/comments", this::comment);
		server.route("DELETE", "/rest/comments/{commentId}", this::deleteComment);
		server.route("GET", "/rest/dynamic/msg/item/{pageSize}/{lastLoadTime}", this::feed);
		server.route("GET", "/static/html/tree.htm", this::treePage);
		server.route("GET", "/static/html/hope.htm", this::hopePage);
	}

	private Reports reports() {
		return server.reports();
	}

	// ---- team report by category --------------------------------------------------------------

	private Object byCategoryCompany(Call c) {
		StubUser me = c.requireUser();
		return byCategory(me, server.teams().of(me), c);
	}

	private Object byCategoryTeam(Call c) {
		StubUser me = c.requireUser();
		return byCategory(me, Collections.singletonList(requireMyTeam(me, c.pathParam("teamId"))), c);
	}

	/** The five forms, each with the items of these teams the user sees in the weeks asked. */
	private Object byCategory(StubUser me, List<Team> teams, Call c) {
		long from = ReportApi.weekBound(c.pathParam("start"), false);
		long to = ReportApi.weekBound(c.pathParam("end"), true);
		List<Object> forms = new ArrayList<Object>();
		for (String formId : Reports.FORM_IDS) {
			List<Object> rows = new ArrayList<Object>();
			int lastWeek = 0;
			for (Team team : teams) {
				for (Reports.Item item : reports().allItems()) {
					if (item.teamId.equals(team.id) && item.formId.equals(formId) && item.weekStart >= from
							&& item.weekStart <= to && reports().canSee(me, item)) {
						rows.add(server.reportApi.itemJson(item, me));
						lastWeek += item.isLastWeek ? 1 : 0;
					}
				}
			}
			Map<String, Object> form = new LinkedHashMap<String, Object>();
			form.put("formId", formId);
			form.put("formName", Reports.formName(formId));
			form.put("itemList", rows);
			form.put("itemCount", rows.size());
			form.put("lastWeekCount", lastWeek);
			forms.add(form);
		}
		return forms;
	}

	// ---- team report by member ----------------------------------------------------------------

	private Object byTeamCompany(Call c) {
		StubUser me = c.requireUser();
		return byTeam(me, server.teams().of(me), c);
	}

	private Object byTeamTeam(Call c) {
		StubUser me = c.requireUser();
		return byTeam(me, Collections.singletonList(requireMyTeam(me, c.pathParam("teamId"))), c);
	}

	/** The app's ByTeam: per team its members the user sees, each with the week's summary. */
	private Object byTeam(StubUser me, List<Team> teams, Call c) {
		long from = ReportApi.weekBound(c.pathParam("start"), false);
		long to = ReportApi.weekBound(c.pathParam("end"), true);
		List<Object> teamData = new ArrayList<Object>();
		for (Team team : teams) {
			List<Object> rewards = new ArrayList<Object>();
			for (String userId : team.members.keySet()) {
				StubUser u = server.users().byId(userId);
				if (u == null || (team.visible == 3 && !team.isManager(me) && !userId.equals(me.userId))) {
					continue;
				}
				rewards.add(server.reportApi.userReward(team, u, from, to));
			}
			String role = team.members.get(me.userId);
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("teamId", team.id);
			t.put("teamName", team.name);
			t.put("role", role);
			t.put("ifAdmin", Team.ROLE_ADMIN.equals(role));
			t.put("type", "team");
			t.put("userReward", rewards);
			teamData.add(t);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("teamData", teamData);
		return data;
	}


	// ---- comments -----------------------------------------------------------------------------

	/** The item as the user sees it with its comments (newest first) and the likers' names. */
	private Object itemWithComments(Call c) {
		StubUser me = c.requireUser();
		Reports.Item item = requireVisibleItem(me, c.requireParam("itemId"));
		List<Reports.Comment> stored = reports().commentsOf(item.id);
		List<Object> comments = new ArrayList<Object>();
		for (int i = stored.size() - 1; i >= 0; i--) {
			Reports.Comment com = stored.get(i);
			StubUser sender = server.users().byId(com.senderId);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", com.id);
			m.put("senderId", com.senderId);
			m.put("senderImage", sender == null ? "" : sender.picurl);
			m.put("senderName", sender == null ? "" : sender.userName);
			m.put("receiverName", "");
			m.put("content", com.content);
			m.put("createTime", com.time);
			comments.add(m);
		}
		Map<String, Object> data = server.reportApi.itemJson(item, me);
		StubUser owner = server.users().byId(item.ownerId);
		data.put("commentInfo", comments);
		data.put("ownerImage", owner == null || owner.picurl.isEmpty() ? null : owner.picurl);
		data.put("formName", Reports.formName(item.formId));
		data.put("likeNames", reports().likerNames(item.id));
		data.put("targetType", "item");
		return data;
	}

	/** A comment on an item the user sees; its id. */
	private Object comment(Call c) {
		StubUser me = c.requireUser();
		if (!"item".equals(c.param("targetType"))) {
			throw new ApiException("不支持的评论对象");
		}
		Reports.Item item = requireVisibleItem(me, c.requireParam("targetId"));
		String content = c.param("content");
		if (content == null || content.trim().isEmpty()) {
			throw new ApiException("评论内容不能为空");
		}
		return reports().addComment(item, me, content.trim()).id;
	}

	/** The sender deletes their comment. */
	private Object deleteComment(Call c) {
		StubUser me = c.requireUser();
		Reports.Comment com = reports().comment(c.pathParam("commentId"));
		if (com == null) {
			throw new ApiException("评论不存在或已删除");
		}
		if (!me.userId.equals(com.senderId)) {
			throw new ApiException("只能删除自己的评论");
		}
		reports().removeComment(com);
		return null;
	}

	// ---- the feed -----------------------------------------------------------------------------

	/**
	 * The items the user sees, newest first, with their like and comment counts; a page of
	 * pageSize; lastLoadTime -1 is the first page, else the items created before it.
	 */
	private Object feed(Call c) {
		StubUser me = c.requireUser();
		int pageSize = parseInt(c.pathParam("pageSize"), "pageSize");
		long before = parseLong(c.pathParam("lastLoadTime"), "lastLoadTime");
		List<Reports.Item> items = new ArrayList<Reports.Item>();
		for (Reports.Item item : reports().allItems()) {
			if ((before == -1 || item.createTime < before) && reports().canSee(me, item)) {
				items.add(item);
			}
		}
		Collections.sort(items, new Comparator<Reports.Item>() {
			@Override
			public int compare(Reports.Item a, Reports.Item b) {
				return Long.compare(b.createTime, a.createTime);
			}
		});
		List<Object> page = new ArrayList<Object>();
		for (Reports.Item item : items.subList(0, Math.min(Math.max(pageSize, 0), items.size()))) {
			StubUser owner = server.users().byId(item.ownerId);
			Map<String, Object> m = server.reportApi.itemJson(item, me);
			m.put("formName", Reports.formName(item.formId));
			m.put("ownerImg", owner == null ? "" : owner.picurl);
			page.add(m);
		}
		return page;
	}

	// ---- the score tree, the hope help --------------------------------------------------------

	/** The tree's data for uid in team tid: the level, each form with its items, likes and comments. */
	private Object treePage(Call c) {
		StubUser me = c.user();
		Team team = server.teams().byId(c.query("tid"));
		StubUser u = server.users().byId(c.query("uid"));
		StringBuilder body = new StringBuilder();
		if (me == null) {
			body.append("<p>登录已失效，请重新登录</p>");
		} else if (team == null || !team.isMember(me) || !team.isMember(u)) {
			body.append("<p>该成员不在团队中</p>");
		} else {
			body.append("<h1>").append(esc(u.userName)).append("@").append(esc(team.name)).append("</h1>");
			body.append("<p>等级 LV").append(reports().levelOf(u.userId)).append("</p>");
			List<Reports.Item> items = reports().itemsOf(team.id, u.userId, Long.MIN_VALUE, Long.MAX_VALUE);
			for (String formId : Reports.FORM_IDS) {
				StringBuilder rows = new StringBuilder();
				int count = 0;
				for (Reports.Item item : items) {
					if (item.formId.equals(formId) && reports().canSee(me, item)) {
						count++;
						rows.append("<li>").append(esc(item.name)).append(" 赞").append(reports().likesOf(item.id).size())
								.append(" 评论").append(item.comCount).append("</li>");
					}
				}
				body.append("<h2>").append(Reports.formName(formId)).append("（").append(count).append("）</h2>");
				if (count > 0) {
					body.append("<ul>").append(rows).append("</ul>");
				}
			}
		}
		return page(c, me == null ? 403 : 200, "积分树", body.toString());
	}

	private Object hopePage(Call c) {
		return page(c, 200, "如何提出希望", "<p>希望是对下周的期待：说清希望对方做到什么、何时做到。</p>"
				+ "<p>例如：希望下周能按时完成；希望多和团队沟通；希望把问题及时反馈出来。</p>");
	}

	private Object page(Call c, int status, String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
		c.replyRaw(status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		return null;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- shared -------------------------------------------------------------------------------

	private Team requireMyTeam(StubUser me, String teamId) {
		Team team = server.teams().byId(teamId);
		if (team == null) {
			throw new ApiException("团队不存在");
		}
		if (!team.isMember(me)) {
			throw new ApiException("你不是该团队的成员");
		}
		return team;
	}

	private Reports.Item requireVisibleItem(StubUser me, String itemId) {
		Reports.Item item = reports().item(itemId);
		if (item == null || !reports().canSee(me, item)) {
			throw new ApiException("条目不存在或已删除");
		}
		return item;
	}

	private static int parseInt(String v, String name) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new ApiException("参数格式错误：" + name);
		}
	}

	private static long parseLong(String v, String name) {
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			throw new ApiException("参数格式错误：" + name);
		}
	}
}
