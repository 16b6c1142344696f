/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * A user as the server keeps it. The non-transient fields are the app's User bean as JSON
 * (Gson maps field names, hence "isReceisveEmail", "mainteamName", "IMUserId");
 * the transient ones are server-side only and never sent.
 */
package stubserver;

public class StubUser {
	/** Values of userState (User.USER_STATE_*). */
	public static final int STATE_REGISTER = 0;
	public static final int STATE_WAIT_JOIN = 1;
	public static final int STATE_NORMAL = 2;
	public static final int STATE_NO_TEAMS = 3;

	// ---- sent as the app's User ----
	public String userId;
	public String userName;
	/** The token of the current login, null while logged out. */
	public String tokenId;
	public int userState = STATE_REGISTER;
	/** Id of the drawer's "everyone" row. */
	public String companyNo = "c1";
	public String mainTeamId;
	public String mainTeamNo;
	public String mainteamName;
	/** Avatar image id for /rest/login/getPic; "" keeps the default portrait. */
	public String picurl = "";
	/** Epoch ms bounds of the current report week, filled at login. */
	public long startDayOfWeek;
	public long lastDayOfWeek;
	public String IMUserId;
	public String IMUserPassword;
	public boolean isReceisveEmail = true;
	public boolean isSeeYouForm = true;
	public boolean isNewUser = true;
	public boolean haveTeams;

	// ---- server side only ----
	public transient String email;
	public transient String password;

	@Override
	public String toString() {
		return "StubUser[" + userId + " " + email + " " + userName + "]";
	}
}
