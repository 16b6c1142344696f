/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * The team store: by id, by team number, and the teams of a user.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Teams {

	private final StubServer server;
	private final Map<String, Team> byId = new LinkedHashMap<String, Team>();
	private int nextNo = 10001;

	Teams(StubServer server) {
		this.server = server;
	}

	/** A new team whose creator is its admin; the creator's first team becomes the main team. */
	public Team create(StubUser creator, String name) {
		synchronized (server) {
			Team team = new Team();
			team.id = server.newId("team");
			team.teamNo = String.valueOf(nextNo++);
			team.name = name;
			byId.put(team.id, team);
			join(team, creator, Team.ROLE_ADMIN);
			return team;
		}
	}

	/** Adds the user to the team with that role; a user with no main team gets this one. */
	public void join(Team team, StubUser user, String role) {
		synchronized (server) {
			team.members.put(user.userId, role);
			user.haveTeams = true;
			user.userState = StubUser.STATE_NORMAL;
			if (user.mainTeamId == null || byId(user.mainTeamId) == null) {
				user.mainTeamId = team.id;
				user.mainTeamNo = team.teamNo;
				user.mainteamName = team.name;
			}
		}
	}

	public Team byId(String id) {
		synchronized (server) {
			return id == null ? null : byId.get(id);
		}
	}

	public Team byNo(String teamNo) {
		synchronized (server) {
			for (Team team : byId.values()) {
				if (team.teamNo.equals(teamNo)) {
					return team;
				}
			}
			return null;
		}
	}

	/** The teams the user belongs to, in creation order. */
	public List<Team> of(StubUser user) {
		synchronized (server) {
			List<Team> teams = new ArrayList<Team>();
			for (Team team : byId.values()) {
				if (team.isMember(user)) {
					teams.add(team);
				}
			}
			return teams;
		}
	}

	public void remove(Team team) {
		synchronized (server) {
			byId.remove(team.id);
		}
	}

	/** Files the user's request to join; it waits for a manager (decide). */
	public Team.Application apply(Team team, StubUser user, String remarks) {
		synchronized (server) {
			Team.Application app = new Team.Application();
			app.userId = user.userId;
			app.remarks = remarks;
			app.time = server.now();
			team.applications.put(user.userId, app);
			settle(user);
			return app;
		}
	}

	/** A manager's answer to a request to join: approved, the applicant becomes a member. */
	public void decide(Team team, String userId, boolean approve) {
		synchronized (server) {
			team.applications.remove(userId);
			StubUser user = server.users().byId(userId);
			if (user != null) {
				if (approve) {
					join(team, user, Team.ROLE_MEMBER);
				}
				settle(user);
			}
		}
	}

	/** The user leaves the team (or is removed from it). */
	public void leave(Team team, StubUser user) {
		synchronized (server) {
			team.members.remove(user.userId);
			settle(user);
		}
	}

	/** Dissolves the team: its members, applicants and invitations go with it. */
	public void dissolve(Team team) {
		synchronized (server) {
			remove(team);
			for (String userId : new ArrayList<String>(team.members.keySet())) {
				settle(server.users().byId(userId));
			}
			for (String userId : new ArrayList<String>(team.applications.keySet())) {
				settle(server.users().byId(userId));
			}
		}
	}

	/** Invites the address to the team, or sends its pending invitation again ("mailing" counts the sendings). */
	public Team.Invitation invite(Team team, String email) {
		synchronized (server) {
			Team.Invitation inv = team.invitationByEmail(email);
			if (inv == null) {
				inv = new Team.Invitation();
				inv.id = server.newId("inv");
				inv.email = email;
				team.invitations.add(inv);
			}
			inv.time = server.now();
			inv.isInvalid = false;
			inv.sent++;
			return inv;
		}
	}

	/** Whether the user waits for an answer to a request to join. */
	public boolean hasApplied(StubUser user) {
		synchronized (server) {
			for (Team team : byId.values()) {
				if (team.applications.containsKey(user.userId)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Brings the user's main team and state in line with the teams he is in: in a team → normal
	 * (main team kept if still his, else his first team); in none → waiting while a request is
	 * open, else "no teams" for a former member or "registered" for a refused applicant.
	 */
	public void settle(StubUser user) {
		if (user == null) {
			return;
		}
		synchronized (server) {
			List<Team> teams = of(user);
			Team main = byId(user.mainTeamId);
			if (main == null || !main.isMember(user)) {
				main = teams.isEmpty() ? null : teams.get(0);
				user.mainTeamId = main == null ? null : main.id;
				user.mainTeamNo = main == null ? null : main.teamNo;
				user.mainteamName = main == null ? null : main.name;
			}
			user.haveTeams = !teams.isEmpty();
			if (user.haveTeams) {
				user.userState = StubUser.STATE_NORMAL;
			} else if (hasApplied(user)) {
				user.userState = StubUser.STATE_WAIT_JOIN;
			} else if (user.userState == StubUser.STATE_NORMAL) {
				user.userState = StubUser.STATE_NO_TEAMS;
			} else if (user.userState == StubUser.STATE_WAIT_JOIN) {
				user.userState = StubUser.STATE_REGISTER;
			}
		}
	}
}
