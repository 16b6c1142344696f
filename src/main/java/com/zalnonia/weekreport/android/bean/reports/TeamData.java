/*
 * Per-team data bean holding name, id, type, admin flag, reward list, objective info, a role
 * string and an expand flag. All fields are public with matching accessors, and none is validated.
 * The role is stored as a raw String, but getRole hands it out converted through Role.getRole, so
 * setRole and getRole work on different types.
 */
package com.zalnonia.weekreport.android.bean.reports;

import com.zalnonia.weekreport.android.bean.report.Objective;
import com.zalnonia.weekreport.android.bean.report.Role;
import com.zalnonia.weekreport.android.bean.report.UserReward;

import java.util.List;

/**
 * 团队权限等数据
 * 
 */
public class TeamData {

    /**
     * 团队名称
     */
    public String teamName;

    /**
     * 是否团队管理员
     */
    public boolean          ifAdmin;

    /**
     * 用户奖励
     */
    public List<UserReward> userReward;

    /**
     * 团队目标
     */
    public Objective.ObjectiveInfo    objInfo;

    /**
     * 团队Id
     */
    public String           teamId;

    /**
     * 角色
     */
    public String         role;

    /**
     * 团队类型
     */
    public String           type;

    /**
     * 是否展开
     */
    public boolean          isExpand;


    public Objective.ObjectiveInfo getObjInfo() {

        return objInfo;
    }

    /**
     * Converts on every call rather than caching, so a later setRole shows up at once; what comes
     * back for null or unknown text is decided by Role.getRole.
     */
    public Role getRole() {
        return Role.getRole(this.role);
    }
    
    public String getTeamId() {

        return teamId;
    }

    public String getTeamName() {

        return teamName;
    }

    public String getType() {

        return type;
    }

    public List<UserReward> getUserReward() {

        return userReward;
    }

    public boolean isExpand() {

        return isExpand;
    }

    public boolean isIfAdmin() {

        return ifAdmin;
    }

    /**
     * The isExpand/setExpand pair writes the public isExpand field; no other method here reads it.
     */
    public void setExpand(boolean isExpand) {

        this.isExpand = isExpand;
    }

    public void setIfAdmin(boolean ifAdmin) {

        this.ifAdmin = ifAdmin;
    }

    public void setObjInfo(Objective.ObjectiveInfo objInfo) {

        this.objInfo = objInfo;
    }

    public void setRole(String role) {
        this.role = role;
    }
    
    public void setTeamId(String teamId) {

        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {

        this.teamName = teamName;
    }

    public void setType(String type) {

        this.type = type;
    }

    public void setUserReward(List<UserReward> userReward) {

        this.userReward = userReward;
    }

}
