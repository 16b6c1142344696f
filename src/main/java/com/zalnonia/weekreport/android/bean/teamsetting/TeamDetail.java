/*
 * Extends TeamEntity's basic team fields with the member list, pending join applicants, invited
 * users and an int visibility code. It adds only accessors, and the lists are stored and returned
 * as the same references, so changes made through a returned list show up in this object.
 */
package com.zalnonia.weekreport.android.bean.teamsetting;

import java.util.List;

/**
 * 团队列表中单个团队的具体信息：团队名称、团队成员、加入申请
 */
public class TeamDetail extends TeamEntity{

    private List<Member> users;//成员
    private List<ApplyMember> appJoinUser;//申请用户
    private List<InviteMember> invJoinUser;//邀请用户列表
    private int visible;//可见性
    public List<ApplyMember> getAppJoinUser() {
        return appJoinUser;
    }
    public List<InviteMember> getInvJoinUser() {
        return invJoinUser;
    }
    public List<Member> getUsers() {
        return users;
    }
    public int getVisible() {
        return visible;
    }
    public void setAppJoinUser(List<ApplyMember> appJoinUser) {
        this.appJoinUser = appJoinUser;
    }
    public void setInvJoinUser(List<InviteMember> invJoinUser) {
        this.invJoinUser = invJoinUser;
    }
    public void setUsers(List<Member> users) {
        this.users = users;
    }
    public void setVisible(int visible) {
        this.visible = visible;
    }
    
}
