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
}
