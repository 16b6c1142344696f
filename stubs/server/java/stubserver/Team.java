/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * A team as the server keeps it: number, name, report visibility, week start, and
 * its members with their roles. Changed only under the server's lock.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Team {
	/** Roles as the app reads them (ApiInfoTeam.role, MyForm.role). */
	public static final String ROLE_ADMIN = "admin";
	public static final String ROLE_MANAGER = "teamManager";
	public static final String ROLE_MEMBER = "member";

	public String id;
	/** The team number users search and scan for (digits). */
	public String teamNo;
	public String name;
	/** Who sees the members' reports: 2 everybody, 3 managers only. */
	public int visible = 2;
	/** Joda day of week the report week starts on (1 = Monday). */
	public int weekstart = 1;
	public int weekstartHour = 0;
	public String weekstartTimezone = "Asia/Shanghai";
	/** userId → role, in joining order. */
	public final Map<String, String> members = new LinkedHashMap<String, String>();

	public boolean isMember(StubUser user) {
		return user != null && members.containsKey(user.userId);
	}

	/** Admins and team managers manage the team. */
	public boolean isManager(StubUser user) {
		String role = user == null ? null : members.get(user.userId);
		return ROLE_ADMIN.equals(role) || ROLE_MANAGER.equals(role);
	}

	/** Join requests waiting for a manager: applicant's userId → request, in order. */
	public final Map<String, Application> applications = new LinkedHashMap<String, Application>();
	/** Invitations sent by e-mail and not yet taken up, in order. */
	public final List<Invitation> invitations = new ArrayList<Invitation>();

	/** The managers' user ids. */
	public List<String> managerIds() {
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, String> e : members.entrySet()) {
			if (ROLE_ADMIN.equals(e.getValue()) || ROLE_MANAGER.equals(e.getValue())) {
				ids.add(e.getKey());
			}
		}
		return ids;
	}

	public Invitation invitationByEmail(String email) {
		for (Invitation inv : invitations) {
			if (inv.email.equalsIgnoreCase(email)) {
				return inv;
			}
		}
		return null;
	}

	/** A user's request to join (appJoinTeam); its id is the applicant's userId. */
	public static class Application {
		public String userId;
		public String remarks;
		public long time;
	}

	/** An invitation mail: sent count and the time of the last sending. */
	public static class Invitation {
		public String id;
		public String email;
		public long time;
		public boolean isInvalid;
		public int sent;
	}
}
