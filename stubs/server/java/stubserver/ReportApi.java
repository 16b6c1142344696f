/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Menu and weekly-report endpoints: the drawer menu, my report, its items, happiness and reviews.
 * Also the likes on items. Data: server.reports().
 *
 * Rules the replies follow (the app offers the same): a report is seen by the members of its team,
 * in a team whose reports only managers see (visible 3) by its owner and the admins/managers;
 * items are written by the owner or an admin/manager of the team, and only in the current week;
 * reviews are written by admins/managers; only the owner rates the happiness of the current week.
 * Week bounds in paths and bodies are epoch ms (yyyy-MM-dd is taken too).
 */
package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReportApi {

	private final StubServer server;

	ReportApi(StubServer server) {
		this.server = server;
		server.route("GET", "/rest/login/getYourForms", this::menu);
		server.route("GET", "/rest/myreport/{teamId}/{userId}/{start}/{end}", this::myReport);
		server.route("POST", "/rest/happinesses", this::happiness);
		server.route("POST", "/rest/myreport/{userId}/{teamId}/value", this::happinessThisWeek);
		server.route("POST", "/rest/weeklyReviews", this::addReview);
		server.route("POST", "/rest/myreport/{userId}/{teamId}/weekEvals", this::addReviewThisWeek);
		server.route("POST", "/rest/weeklyReviews/modify", this::modifyReview);
		server.route("POST|DELETE", "/rest/weeklyReviews/{revId}", this::deleteReview);
		server.route("POST", "/rest/items", this::createItem);
		server.route("POST", "/rest/items/modify", this::modifyItem);
		server.route("DELETE", "/rest/items/{itemId}", this::deleteItem);
		server.route("POST", "/rest/items/done", this::doneItem);
		server.route("POST", "/rest/items/move", this::moveItem);
		server.route("POST", "/rest/items/assign", this::assignItem);
		server.route("POST", "/rest/items/clone", this::cloneItem);
		server.route("POST", "/rest/likes", this::like);
		server.route("DELETE", "/rest/likes/{likeId}", this::unlike);
	}

	private Reports reports() {
		return server.reports();
	}

	// ---- the drawer menu ----------------------------------------------------------------------

	/**
	 * The user's own report in each of their teams, the teams with their members (only oneself
	 * where plain members do not see the others' reports) and week settings, no tags, no extra
	 * actions (the app adds its six fixed ones).
	 */
	private Object menu(Call c) {
		StubUser me = c.requireUser();
		List<Object> reportRows = new ArrayList<Object>();
		List<Object> teamRows = new ArrayList<Object>();
		for (Team team : server.teams().of(me)) {
			Map<String, Object> report = new LinkedHashMap<String, Object>();
			report.put("id", team.id);
			report.put("name", team.name);
			reportRows.add(report);

			List<Object> members = new ArrayList<Object>();
			for (String userId : team.members.keySet()) {
				StubUser u = server.users().byId(userId);
				if (u == null || (team.visible == 3 && !team.isManager(me) && !u.userId.equals(me.userId))) {
					continue;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", u.userId);
				m.put("name", u.userName);
				m.put("picurl", u.picurl);
				members.add(m);
			}
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("id", team.id);
			t.put("name", team.name);
			t.put("members", members);
			t.put("role", team.members.get(me.userId));
			long[] week = reports().currentWeek(team);
			t.put("startDayOfWeek", week[0]);
			t.put("lastDayOfWeek", week[1]);
			// The team keeps Joda's day of week (1 = Monday); the app's calendar adds this value to
			// Monday (CalendarFragment.getFirstWeekDay), so it gets the days after Monday.
			t.put("weekstart", team.weekstart - 1);
			t.put("weekstart_hour", team.weekstartHour);
			t.put("weekstart_timezone", team.weekstartTimezone);
			teamRows.add(t);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("actions", new ArrayList<Object>());
		data.put("reports", reportRows);
		data.put("tags", new ArrayList<Object>());
		data.put("teams", teamRows);
		return data;
	}

	// ---- my report ----------------------------------------------------------------------------

	/** The user's report in the team for the weeks starting within [start, end], as the viewer sees it. */
	private Object myReport(Call c) {
		StubUser me = c.requireUser();
		Team team = requireTeam(c.pathParam("teamId"));
		StubUser owner = requireMember(team, c.pathParam("userId"));
		long from = weekBound(c.pathParam("start"), false);
		long to = weekBound(c.pathParam("end"), true);
		requireView(me, team, owner);

		List<Object> forms = new ArrayList<Object>();
		List<Reports.Item> items = reports().itemsOf(team.id, owner.userId, from, to);
		for (String formId : Reports.FORM_IDS) {
			List<Object> rows = new ArrayList<Object>();
			int lastWeek = 0;
			for (Reports.Item item : items) {
				if (item.formId.equals(formId)) {
					rows.add(itemJson(item, me));
					lastWeek += item.isLastWeek ? 1 : 0;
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

		List<Object> reviews = new ArrayList<Object>();
		for (Reports.Review r : reports().reviewsOf(team.id, owner.userId, from, to)) {
			StubUser author = server.users().byId(r.authorId);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("revId", r.id);
			m.put("revName", r.text);
			m.put("revUserName", author == null ? "" : author.userName);
			m.put("revUserId", r.authorId);
			m.put("revTime", r.time);
			m.put("sourceId", author == null ? "" : author.picurl);
			reviews.add(m);
		}

		Map<String, Object> reward = userReward(team, owner, from, to);
		// the forms themselves come in full beside it
		reward.put("formList", new ArrayList<Object>());

		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("formList", forms);
		form.put("userReward", reward);
		form.put("weeklyReview", reviews);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("role", team.members.get(me.userId));
		data.put("myForm", form);
		return data;
	}

	/** The app's UserReward: happiness, badges, level and the item count of each form. */
	Map<String, Object> userReward(Team team, StubUser u, long from, long to) {
		List<Reports.Item> items = reports().itemsOf(team.id, u.userId, from, to);
		List<Object> counts = new ArrayList<Object>();
		for (String formId : Reports.FORM_IDS) {
			int count = 0;
			int lastWeek = 0;
			for (Reports.Item item : items) {
				if (item.formId.equals(formId)) {
					count++;
					lastWeek += item.isLastWeek ? 1 : 0;
				}
			}
			Map<String, Object> form = new LinkedHashMap<String, Object>();
			form.put("formId", formId);
			form.put("formName", Reports.formName(formId));
			form.put("itemCount", count);
			form.put("lastWeekCount", lastWeek);
			counts.add(form);
		}
		Map<String, Object> level = new LinkedHashMap<String, Object>();
		level.put("userLevel", reports().levelOf(u.userId));
		Map<String, Object> reward = new LinkedHashMap<String, Object>();
		reward.put("userId", u.userId);
		reward.put("userName", u.userName);
		reward.put("sourceId", u.picurl);
		reward.put("satisfyVal", reports().happiness(team.id, u.userId, from));
		reward.put("rewardList", reports().rewardsOf(u.userId));
		reward.put("integralinfo", level);
		reward.put("formList", counts);
		return reward;
	}

	/** An item as the app's FormItem, seen by the viewer (iLiked = the viewer's like id or ""). */
	Map<String, Object> itemJson(Reports.Item item, StubUser viewer) {
		Team team = server.teams().byId(item.teamId);
		StubUser owner = server.users().byId(item.ownerId);
		Reports.Like mine = reports().likeOf(viewer.userId, item.id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("itemId", item.id);
		m.put("itemName", item.name);
		m.put("type", "item");
		m.put("priority", item.priority);
		m.put("createTime", item.createTime);
		m.put("isdelay", item.isdelay);
		m.put("isLastWeek", item.isLastWeek);
		m.put("likeCount", reports().likesOf(item.id).size());
		m.put("iLiked", mine == null ? "" : mine.id);
		m.put("comCount", item.comCount);
		m.put("isAssigned", item.isAssigned);
		m.put("assignid", item.assignid);
		m.put("assignName", item.assignName);
		m.put("ownerId", item.ownerId);
		m.put("ownerName", owner == null ? "" : owner.userName);
		m.put("teamId", item.teamId);
		m.put("teamName", team == null ? "" : team.name);
		m.put("taskId", item.taskId);
		m.put("projId", item.projId);
		m.put("projName", item.projName);
		m.put("belongTag", item.belongTag);
		return m;
	}

	// ---- happiness ------------------------------------------------------------------------------

	/** The owner rates their own week (the current one), 0..5; echoes the stored value. */
	private Object happiness(Call c) {
		StubUser me = c.requireUser();
		Team team = requireTeam(c.requireParam("teamId"));
		StubUser target = requireMember(team, c.requireParam("targetUserId"));
		return rate(me, team, target, weekBound(c.requireParam("startTime"), false), c);
	}

	/** As the happiness above, for the current week. */
	private Object happinessThisWeek(Call c) {
		StubUser me = c.requireUser();
		Team team = requireTeam(c.pathParam("teamId"));
		StubUser target = requireMember(team, c.pathParam("userId"));
		return rate(me, team, target, reports().currentWeek(team)[0], c);
	}

	private Object rate(StubUser me, Team team, StubUser target, long weekStart, Call c) {
		requireMember(team, me.userId);
		if (!me.userId.equals(target.userId)) {
			throw new ApiException("只能给自己的周报打分");
		}
		if (weekStart != reports().currentWeek(team)[0]) {
			throw new ApiException("只能给本周打分");
		}
		int value = c.intParam("happyValue", -1);
		if (value < 0 || value > 5) {
			throw new ApiException("满意度应为0到5");
		}
		reports().setHappiness(team.id, target.userId, weekStart, value);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("happyValue", value);
		return data;
	}

	// ---- reviews --------------------------------------------------------------------------------

	/** An admin/manager reviews a member's report of the week that starts at startTime; the id. */
	private Object addReview(Call c) {
		StubUser me = c.requireUser();
		Team team = requireTeam(c.requireParam("teamId"));
		StubUser target = requireMember(team, c.requireParam("targetuserId"));
		return review(me, team, target, weekBound(c.requireParam("startTime"), false), c.param("content"));
	}

	/** As the review above, for the current week. */
	private Object addReviewThisWeek(Call c) {
		StubUser me = c.requireUser();
		Team team = requireTeam(c.pathParam("teamId"));
		StubUser target = requireMember(team, c.pathParam("userId"));
		return review(me, team, target, reports().currentWeek(team)[0], c.param("content"));
	}

	private Object review(StubUser me, Team team, StubUser target, long weekStart, String content) {
		if (!team.isManager(me)) {
			throw new ApiException("只有团队管理者可以点评");
		}
		if (content == null || content.trim().isEmpty()) {
			throw new ApiException("点评内容不能为空");
		}
		return reports().addReview(team.id, target.userId, weekStart, me, content.trim()).id;
	}

	/** The author or the team's admin changes a review's text. */
	private Object modifyReview(Call c) {
		StubUser me = c.requireUser();
		Reports.Review r = requireOwnReview(me, c.requireParam("weekreviewId"));
		String content = c.param("content");
		if (content == null || content.trim().isEmpty()) {
			throw new ApiException("点评内容不能为空");
		}
		r.text = content.trim();
		return null;
	}

	/** The author or the team's admin deletes a review (the app sends POST; DELETE too). */
	private Object deleteReview(Call c) {
		StubUser me = c.requireUser();
		reports().removeReview(requireOwnReview(me, c.pathParam("revId")));
		return null;
	}

	private Reports.Review requireOwnReview(StubUser me, String revId) {
		Reports.Review r = reports().review(revId);
		if (r == null) {
			throw new ApiException("点评不存在或已删除");
		}
		Team team = server.teams().byId(r.teamId);
		if (!me.userId.equals(r.authorId)
				&& (team == null || !Team.ROLE_ADMIN.equals(team.members.get(me.userId)))) {
			throw new ApiException("只能修改自己的点评");
		}
		return r;
	}

	// ---- items ----------------------------------------------------------------------------------

	/** A new item in the owner's report of the team's current week; its id. */
	private Object createItem(Call c) {
		StubUser me = c.requireUser();
		Team team = requireTeam(c.requireParam("teamid"));
		StubUser owner = requireMember(team, c.requireParam("userId"));
		requireWriter(me, team, owner.userId);
		String formId = c.requireParam("formId");
		if (!Reports.isFormId(formId) || Reports.FORM_ON_HOLD.equals(formId)) {
			throw new ApiException("不能在该栏目添加条目");
		}
		String content = c.param("content");
		if (content == null || content.trim().isEmpty()) {
			throw new ApiException("条目内容不能为空");
		}
		Reports.Item item = reports().addItem(team, owner, formId, content.trim());
		item.priority = priority(c);
		Reports.markAssigned(item, me);
		return item.id;
	}

	/** New text and priority. */
	private Object modifyItem(Call c) {
		StubUser me = c.requireUser();
		Reports.Item item = requireWritableItem(me, c.requireParam("itemId"));
		String content = c.param("content");
		if (content == null || content.trim().isEmpty()) {
			throw new ApiException("条目内容不能为空");
		}
		item.name = content.trim();
		item.priority = priority(c);
		return null;
	}

	/** Deletes the item with its likes. */
	private Object deleteItem(Call c) {
		StubUser me = c.requireUser();
		reports().removeItem(requireWritableItem(me, c.pathParam("itemId")));
		return null;
	}

	/** Done = moved into "progress". */
	private Object doneItem(Call c) {
		StubUser me = c.requireUser();
		Reports.Item item = requireWritableItem(me, c.requireParam("itemId"));
		if (Reports.FORM_PROGRESS.equals(item.formId)) {
			throw new ApiException("该条目已完成");
		}
		item.formId = Reports.FORM_PROGRESS;
		return null;
	}

	/** Moved into another form of the same report. */
	private Object moveItem(Call c) {
		StubUser me = c.requireUser();
		Reports.Item item = requireWritableItem(me, c.requireParam("itemId"));
		String target = c.requireParam("targetFormId");
		if (!Reports.isFormId(target) || Reports.FORM_ON_HOLD.equals(target)) {
			throw new ApiException("不能移动到该栏目");
		}
		item.formId = target;
		return null;
	}

	/** Moved into a member's report of a team (same form, this week), marked as assigned by me. */
	private Object assignItem(Call c) {
		StubUser me = c.requireUser();
		Reports.Item item = requireWritableItem(me, c.requireParam("itemId"));
		Team team = requireTeam(c.requireParam("teamId"));
		StubUser to = requireMember(team, c.requireParam("userId"));
		requireMember(team, me.userId);
		item.teamId = team.id;
		item.weekStart = reports().currentWeek(team)[0];
		item.ownerId = to.userId;
		item.isAssigned = false;
		item.assignid = null;
		item.assignName = null;
		Reports.markAssigned(item, me);
		return null;
	}

	/**
	 * Copies the item into this week's reports: type 0 every member of every team of mine
	 * (admins only), type 1 the same owner's report in another team, type 2 every member of a team
	 * (its admin/manager only). The item's own report is never copied into.
	 */
	private Object cloneItem(Call c) {
		StubUser me = c.requireUser();
		Reports.Item item = requireWritableItem(me, c.requireParam("itemId"));
		int type = c.intParam("type", -1);
		List<Team> teams = new ArrayList<Team>();
		if (type == 0) {
			Team own = server.teams().byId(item.teamId);
			if (!Team.ROLE_ADMIN.equals(own.members.get(me.userId))) {
				throw new ApiException("只有管理员可以复制给所有人");
			}
			teams.addAll(server.teams().of(me));
		} else if (type == 1 || type == 2) {
			teams.add(requireTeam(c.requireParam("teamId")));
		} else {
			throw new ApiException("复制类型错误");
		}
		int copies = 0;
		for (Team team : teams) {
			if (type == 1) {
				StubUser owner = requireMember(team, c.requireParam("userId"));
				requireWriter(me, team, owner.userId);
				if (!(team.id.equals(item.teamId) && owner.userId.equals(item.ownerId))) {
					reports().copyItem(item, team, owner, me);
					copies++;
				}
				continue;
			}
			if (type == 2 && !team.isManager(me)) {
				throw new ApiException("只有团队管理者可以复制给团队");
			}
			for (String userId : team.members.keySet()) {
				StubUser owner = server.users().byId(userId);
				if (owner != null && !(team.id.equals(item.teamId) && userId.equals(item.ownerId))) {
					reports().copyItem(item, team, owner, me);
					copies++;
				}
			}
		}
		if (copies == 0) {
			throw new ApiException("没有可以复制到的周报");
		}
		return null;
	}

	// ---- likes ----------------------------------------------------------------------------------

	/** The user likes an item they can see; the like id (the item's iLiked). */
	private Object like(Call c) {
		StubUser me = c.requireUser();
		if (!"item".equals(c.param("targetType"))) {
			throw new ApiException("不支持的点赞对象");
		}
		Reports.Item item = reports().item(c.requireParam("targetId"));
		if (item == null || !reports().canSee(me, item)) {
			throw new ApiException("条目不存在或已删除");
		}
		return reports().like(me, item).id;
	}

	/** The user takes back their own like. */
	private Object unlike(Call c) {
		StubUser me = c.requireUser();
		Reports.Like like = reports().likeById(c.pathParam("likeId"));
		if (like == null || !like.userId.equals(me.userId)) {
			throw new ApiException("你还没有赞过");
		}
		reports().unlike(like);
		return null;
	}

	// ---- checks ---------------------------------------------------------------------------------

	private Team requireTeam(String teamId) {
		Team team = server.teams().byId(teamId);
		if (team == null) {
			throw new ApiException("团队不存在");
		}
		return team;
	}

	private StubUser requireMember(Team team, String userId) {
		StubUser u = server.users().byId(userId);
		if (u == null || !team.isMember(u)) {
			throw new ApiException("该成员不在团队中");
		}
		return u;
	}

	/** The viewer is in the team and, where only managers see reports, the owner or a manager. */
	private void requireView(StubUser me, Team team, StubUser owner) {
		if (!team.isMember(me)) {
			throw new ApiException("你不是该团队的成员");
		}
		if (team.visible == 3 && !team.isManager(me) && !me.userId.equals(owner.userId)) {
			throw new ApiException("该团队的周报只有管理者可以查看");
		}
	}

	/** Items are written by their owner or an admin/manager of the team. */
	private void requireWriter(StubUser me, Team team, String ownerId) {
		if (!team.isManager(me) && !me.userId.equals(ownerId)) {
			throw new ApiException("没有权限修改该周报");
		}
	}

	/** An item of this week's report that the user may change. */
	private Reports.Item requireWritableItem(StubUser me, String itemId) {
		Reports.Item item = reports().item(itemId);
		if (item == null) {
			throw new ApiException("条目不存在或已删除");
		}
		Team team = server.teams().byId(item.teamId);
		if (team == null || !team.isMember(me)) {
			throw new ApiException("你不是该团队的成员");
		}
		requireWriter(me, team, item.ownerId);
		if (item.weekStart != reports().currentWeek(team)[0]) {
			throw new ApiException("只能修改本周的周报");
		}
		return item;
	}

	private static int priority(Call c) {
		int p = c.intParam("priority", 0);
		if (p < 0 || p > 3) {
			throw new ApiException("优先级应为0到3");
		}
		return p;
	}

	/** A week bound from a path or body: epoch ms, or yyyy-MM-dd (its first or last ms). */
	static long weekBound(String value, boolean end) {
		String v = value == null ? "" : value.trim();
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			// not ms
		}
		try {
			LocalDate day = LocalDate.parse(v);
			ZoneId zone = ZoneId.systemDefault();
			return end ? day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1
					: day.atStartOfDay(zone).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			throw new ApiException("日期格式错误：" + v);
		}
	}
}
