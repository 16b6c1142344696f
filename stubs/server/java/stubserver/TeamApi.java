/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Team endpoints: create, search, join, team list and detail, managers, applicants, invitations.
 * A request to join waits for a manager; the team must keep at least one manager, so its only
 * manager cannot step down or simply leave (exitTeam answers isDissolutionTeam=false and the app
 * offers to dissolve the team instead).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TeamApi {

	private static final String EMAIL = "^([a-zA-Z0-9_\\.-]+)@([\\da-zA-Z\\.-]+)\\.([a-zA-Z\\.]{2,6})$";

	private final StubServer server;

	TeamApi(StubServer server) {
		this.server = server;
		server.route("POST", "/rest/teamSetUp/createTeam", this::createTeam);
		server.route("GET", "/rest/teamSetUp/searchTeamByNo", this::searchTeamByNo);
		server.route("POST", "/rest/teamSetUp/appJoinTeam", this::appJoinTeam);
		server.route("GET", "/rest/teamSetUp/getTeamList", this::getTeamList);
		server.route("GET", "/rest/teamSetUp/getTeamInfo", this::getTeamInfo);
		server.route("POST", "/rest/teamSetUp/modifyTeamName", this::modifyTeamName);
		server.route("POST", "/rest/teamSetUp/modifyTeamSet", this::modifyTeamSet);
		server.route("POST", "/rest/teamSetUp/modifyUserIsManager", this::modifyUserIsManager);
		server.route("POST", "/rest/teamSetUp/querenTeamJoinUser", this::querenTeamJoinUser);
		server.route("POST", "/rest/teamSetUp/delUserByTeam", this::delUserByTeam);
		server.route("POST", "/rest/teamSetUp/exitTeam", this::exitTeam);
		server.route("POST", "/rest/teamSetUp/delTeam", this::delTeam);
		server.route("POST", "/rest/inviation", this::invite);
		server.route("GET", "/rest/inviation/resendInvitation", this::resendInvitation);
	}

	private Teams teams() {
		return server.teams();
	}

	/** The creator becomes the team's admin; data {id, teamNo, name}. */
	private Object createTeam(Call c) {
		StubUser user = c.requireUser();
		String name = c.requireParam("teamName").trim();
		Team team = teams().create(user, name);
		return map("id", team.id, "teamNo", team.teamNo, "name", team.name);
	}

	/** Exact match on the number; data [{teamId, teamName, teamNo}]. */
	private Object searchTeamByNo(Call c) {
		c.requireUser();
		String no = c.requireParam("teamNo").trim();
		Team team = teams().byNo(no);
		if (team == null) {
			throw new ApiException("团队号" + no + "不存在");
		}
		List<Object> found = new ArrayList<Object>();
		found.add(map("teamId", team.id, "teamName", team.name, "teamNo", team.teamNo));
		return found;
	}

	/** The request waits in the team's applications until a manager answers (querenTeamJoinUser). */
	private Object appJoinTeam(Call c) {
		StubUser user = c.requireUser();
		String no = c.requireParam("teamNo").trim();
		Team team = teams().byNo(no);
		if (team == null) {
			throw new ApiException("团队号" + no + "不存在");
		}
		if (team.isMember(user)) {
			throw new ApiException("你已是该团队成员");
		}
		teams().apply(team, user, c.param("remarks", ""));
		return null;
	}

	/** Teams the user manages and teams he is only a member of; both arrays always sent. */
	private Object getTeamList(Call c) {
		StubUser user = c.requireUser();
		List<Object> managed = new ArrayList<Object>();
		List<Object> joined = new ArrayList<Object>();
		for (Team team : teams().of(user)) {
			(team.isManager(user) ? managed : joined).add(entity(team, user));
		}
		return map("managersList", managed, "membersList", joined);
	}

	/** Members; invitations; requests to join, for managers only. */
	private Object getTeamInfo(Call c) {
		StubUser user = c.requireUser();
		Team team = memberTeam(c, user);
		Map<String, Object> detail = entity(team, user);
		List<Object> users = new ArrayList<Object>();
		for (String userId : team.members.keySet()) {
			StubUser m = server.users().byId(userId);
			users.add(map("id", m.userId, "name", m.userName, "email", m.email, "imageId", m.picurl,
					"isManager", team.isManager(m)));
		}
		List<Object> applicants = new ArrayList<Object>();
		if (team.isManager(user)) {
			for (Team.Application app : team.applications.values()) {
				StubUser a = server.users().byId(app.userId);
				applicants.add(map("id", a.userId, "name", a.userName, "email", a.email, "imageId", a.picurl,
						"time", app.time));
			}
		}
		List<Object> invited = new ArrayList<Object>();
		for (Team.Invitation inv : team.invitations) {
			invited.add(map("id", inv.id, "email", inv.email, "time", inv.time, "isInvalid", inv.isInvalid));
		}
		detail.put("users", users);
		detail.put("appJoinUser", applicants);
		detail.put("invJoinUser", invited);
		detail.put("visible", team.visible);
		return detail;
	}

	/** A manager renames the team; the main-team name of its members follows. */
	private Object modifyTeamName(Call c) {
		StubUser user = c.requireUser();
		Team team = managedTeam(c, user);
		String name = c.requireParam("teamName").trim();
		team.name = name;
		for (StubUser u : server.users().all()) {
			if (team.id.equals(u.mainTeamId)) {
				u.mainteamName = name;
			}
		}
		return null;
	}

	/** Who sees the members' reports: 2 everybody, 3 managers only. */
	private Object modifyTeamSet(Call c) {
		StubUser user = c.requireUser();
		Team team = managedTeam(c, user);
		int visible = c.intParam("teamVisible", 0);
		if (visible != 2 && visible != 3) {
			throw new ApiException("报告查看权限只能是全员可见或仅负责人可见");
		}
		team.visible = visible;
		return null;
	}

	/** IsCanModify false (nothing changed) when the team would lose its last manager. */
	private Object modifyUserIsManager(Call c) {
		StubUser user = c.requireUser();
		Team team = managedTeam(c, user);
		StubUser member = server.users().byId(c.requireParam("userId"));
		if (member == null || !team.isMember(member)) {
			throw new ApiException("该用户不是团队成员");
		}
		boolean manager = "Y".equalsIgnoreCase(c.requireParam("isManager"));
		if (!manager && team.isManager(member) && team.managerIds().size() == 1) {
			return map("isCanModify", false);
		}
		if (manager != team.isManager(member)) {
			team.members.put(member.userId, manager ? Team.ROLE_MANAGER : Team.ROLE_MEMBER);
		}
		return map("isCanModify", true);
	}

	/** Type "true" adds the applicant as a member, "false" refuses; either way the request goes. */
	private Object querenTeamJoinUser(Call c) {
		StubUser user = c.requireUser();
		Team team = managedTeam(c, user);
		String userId = c.requireParam("userId");
		if (!team.applications.containsKey(userId)) {
			throw new ApiException("该申请不存在或已处理");
		}
		teams().decide(team, userId, "true".equals(c.requireParam("type")));
		return null;
	}

	/** Removes a member, or drops a request to join or an invitation with that id. */
	private Object delUserByTeam(Call c) {
		StubUser user = c.requireUser();
		Team team = managedTeam(c, user);
		String id = c.requireParam("userId");
		StubUser member = server.users().byId(id);
		if (member != null && team.isMember(member)) {
			if (member == user) {
				throw new ApiException("不能将自己移出团队，请选择退出团队");
			}
			teams().leave(team, member);
			return null;
		}
		if (team.applications.containsKey(id)) {
			teams().decide(team, id, false);
			return null;
		}
		for (Team.Invitation inv : team.invitations) {
			if (inv.id.equals(id)) {
				team.invitations.remove(inv);
				return null;
			}
		}
		throw new ApiException("该成员不在团队中");
	}

	/** The only manager does not leave (isDissolutionTeam false: the app offers to dissolve). */
	private Object exitTeam(Call c) {
		StubUser user = c.requireUser();
		Team team = memberTeam(c, user);
		if (team.isManager(user) && team.managerIds().size() == 1) {
			return map("isDissolutionTeam", false);
		}
		teams().leave(team, user);
		return map("isDissolutionTeam", true, "haveTeams", user.haveTeams);
	}

	/** A manager dissolves the team; haveTeams tells whether the caller is still in one. */
	private Object delTeam(Call c) {
		StubUser user = c.requireUser();
		Team team = managedTeam(c, user);
		teams().dissolve(team);
		return map("haveTeams", user.haveTeams);
	}

	/** One invitation per address (comma-separated); a pending one is sent again. */
	private Object invite(Call c) {
		StubUser user = c.requireUser();
		Team team = memberTeam(c, user);
		List<String> emails = new ArrayList<String>();
		for (String e : c.requireParam("email").split(",")) {
			String email = e.trim();
			if (!email.matches(EMAIL)) {
				throw new ApiException("邮箱" + email + "格式不正确");
			}
			StubUser invitee = server.users().byEmail(email);
			if (invitee != null && team.isMember(invitee)) {
				throw new ApiException(email + "已是团队成员");
			}
			emails.add(email);
		}
		for (String email : emails) {
			teams().invite(team, email);
		}
		return null;
	}

	/** Sends a pending invitation again. */
	private Object resendInvitation(Call c) {
		StubUser user = c.requireUser();
		Team team = memberTeam(c, user);
		String email = c.requireParam("email").trim();
		if (team.invitationByEmail(email) == null) {
			throw new ApiException("没有发给该邮箱的邀请");
		}
		teams().invite(team, email);
		return null;
	}

	// ---- helpers ------------------------------------------------------------------------------

	private Team memberTeam(Call c, StubUser user) {
		Team team = teams().byId(c.requireParam("teamId"));
		if (team == null) {
			throw new ApiException("团队不存在");
		}
		if (!team.isMember(user)) {
			throw new ApiException("你不是该团队成员");
		}
		return team;
	}

	private Team managedTeam(Call c, StubUser user) {
		Team team = memberTeam(c, user);
		if (!team.isManager(user)) {
			throw new ApiException("只有团队管理员可以进行此操作");
		}
		return team;
	}

	/** A TeamEntity as the team list and the detail carry it. */
	private Map<String, Object> entity(Team team, StubUser user) {
		return map("teamId", team.id, "teamName", team.name, "teamNo", team.teamNo, "userCont",
				team.members.size(), "isMainTeam", team.id.equals(user.mainTeamId));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}
