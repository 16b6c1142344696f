/*
 * Result bean for the by-team statistics: a list of per-team TeamData, one StatisticList, and one
 * TeamData for company-wide data. Fields are public and also have plain getters and setters, so
 * callers may use either path; nothing is checked or copied.
 */
package com.zalnonia.weekreport.android.bean.reports;

import com.zalnonia.weekreport.android.bean.report.StatisticList;

import java.util.List;

/**
 * 按照团队统计 返回结果实体
 * 
 */
public class ByTeam {

    /**
     * 权限、成员等团队相关信息
     */
    public List<TeamData>    teamData;

    /**
     * 用户对应的统计列表
     */
    public StatisticList     statictis;

    /**
     * 所有团队用户奖励
     */
    public TeamData          companyData;


    public TeamData getCompanyData() {
        return companyData;
    }

    public StatisticList getStatictis() {
        return statictis;
    }

    public List<TeamData> getTeamData() {
        return teamData;
    }

    public void setCompanyData(TeamData companyData) {

        this.companyData = companyData;
    }

    public void setStatictis(StatisticList statictis) {

        this.statictis = statictis;
    }

    public void setTeamData(List<TeamData> teamData) {

        this.teamData = teamData;
    }


}
