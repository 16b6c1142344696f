/*
 * Mutable bean for one user's account data: ids, names and token, chat login values, main-team
 * details, week boundary values, several flags and a numeric state.
 */
package com.zalnonia.weekreport.android.bean.common;

public class User {
	/**
	 * Named values for userState; setUserState accepts any int, and a new User starts at 0, which
	 * equals USER_STATE_REGISTER.
	 */
	public static final int USER_STATE_REGISTER = 0;
	public static final int USER_STATE_WAIT_JOIN = 1;
	public static final int USER_STATE_NORMAL = 2;
	public static final int USER_STATE_NO_TEAMS = 3;
	
	/**
	 * Until set, String fields read null, longs 0 and booleans false.
	 */
	private String companyNo;
	private String IMUserId;
	private String IMUserPassword;
	private boolean isNewUser;
	private boolean isReceisveEmail;
	private boolean isSeeYouForm;
	private long lastDayOfWeek;
	/**
	 * mainTeamId, mainTeamNo and mainteamName are each set separately with no cross-check.
	 */
	private String mainTeamId;
	private String mainTeamNo;
	private String mainteamName;
	private String picurl;
	private long startDayOfWeek;
	private String tokenId;
	private String userId;
	private String userName;
	private int userState;
	/**
	 * Set on its own; nothing keeps it consistent with userState == USER_STATE_NO_TEAMS.
	 */
	private boolean haveTeams;
	
	public String getCompanyNo() {
		return companyNo;
	}
	public String getIMUserId() {
		return IMUserId;
	}
	public String getIMUserPassword() {
		return IMUserPassword;
	}
	/**
	 * Stored as given; no check ties it to startDayOfWeek.
	 */
	public long getLastDayOfWeek() {
		return lastDayOfWeek;
	}
	public String getMainTeamId() {
		return mainTeamId;
	}
	public String getMainTeamNo() {
		return mainTeamNo;
	}
	public String getMainteamName() {
		return mainteamName;
	}
	public String getPicurl() {
		return picurl;
	}
	public long getStartDayOfWeek() {
		return startDayOfWeek;
	}
	public String getTokenId() {
		return tokenId;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public int getUserState() {
		return userState;
	}
	public boolean isHaveTeams() {
		return haveTeams;
	}
	public boolean isNewUser() {
		return isNewUser;
	}
	public boolean isReceisveEmail() {
		return isReceisveEmail;
	}
	public boolean isSeeYouForm() {
		return isSeeYouForm;
	}
	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}
	public void setHaveTeams(boolean haveTeams) {
		this.haveTeams = haveTeams;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so no this.
	 * prefix is needed.
	 */
	public void setIMUserId(String iMUserId) {
		IMUserId = iMUserId;
	}
	public void setIMUserPassword(String iMUserPassword) {
		IMUserPassword = iMUserPassword;
	}
	public void setLastDayOfWeek(long lastDayOfWeek) {
		this.lastDayOfWeek = lastDayOfWeek;
	}
	public void setMainTeamId(String mainTeamId) {
		this.mainTeamId = mainTeamId;
	}
	public void setMainTeamNo(String mainTeamNo) {
		this.mainTeamNo = mainTeamNo;
	}
	public void setMainteamName(String mainteamName) {
		this.mainteamName = mainteamName;
	}
	/**
	 * Accessors for isNewUser are isNewUser and setNewUser, so JavaBeans introspection sees a
	 * property named newUser; isReceisveEmail and isSeeYouForm follow the same pattern.
	 */
	public void setNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public void setReceisveEmail(boolean isReceisveEmail) {
		this.isReceisveEmail = isReceisveEmail;
	}
	public void setSeeYouForm(boolean isSeeYouForm) {
		this.isSeeYouForm = isSeeYouForm;
	}
	public void setStartDayOfWeek(long startDayOfWeek) {
		this.startDayOfWeek = startDayOfWeek;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserState(int userState) {
		this.userState = userState;
	}
	
}
