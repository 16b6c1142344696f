/*
 * Serializable bean with a team's basic fields: number, name, id, member count, main-team flag and
 * type. The three TEAM_TYPE_ constants are string values declared for the type field, but setType
 * accepts any string without checking it against them.
 */
package com.zalnonia.weekreport.android.bean.teamsetting;

import java.io.Serializable;

/**
 * 团队列表中单个团队的基本信息
 */
public class TeamEntity implements Serializable{
	/**
	 * 作为管理员和团队成员的团队
	 */
	public static final String TEAM_TYPE_IN="inTeam";
	/**
	 * 团队简介页团队列表
	 */
	public static final String TEAM_TYPE_DESCRIBE="describe";
	/**
	 * 团队设置页团队列表
	 */
	public static final String TEAM_TYPE_MANAGE="manageTeam";
	
			/**
			 * Fixed at 1L so serialized instances stay readable while it is unchanged; changing it
			 * makes previously serialized data fail to deserialize.
			 */
			private static final long serialVersionUID = 1L;
	private String teamNo;
	private String teamName;
    private String teamId;//团队ID
    private int userCont;//成员数
    private boolean isMainTeam;//是否主团队
    private String type;
    public String getTeamId() {
        return teamId;
    }
    
    public String getTeamName() {
        return teamName;
    }
    public String getTeamNo() {
        return teamNo;
    }
    public String getType() {
        return type;
    }
    public int getUserCont() {
        return userCont;
    }
    
    public boolean isMainTeam() {
        return isMainTeam;
    }
    /**
     * The boolean property is exposed as isMainTeam/setMainTeam over the isMainTeam field.
     */
    public void setMainTeam(boolean isMainTeam) {
        this.isMainTeam = isMainTeam;
    }
    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
    public void setTeamNo(String teamNo) {
        this.teamNo = teamNo;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUserCont(int userCont) {
        this.userCont = userCont;
    }
}
