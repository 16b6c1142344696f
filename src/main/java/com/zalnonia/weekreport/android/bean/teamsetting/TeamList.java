/*
 * Pairs a managers list and a members list of TeamEntity, with plain accessors that store and
 * return each list as given.
 */
package com.zalnonia.weekreport.android.bean.teamsetting;

import java.util.List;

public class TeamList {
    private List<TeamEntity> managersList;
    private List<TeamEntity> membersList;
    public List<TeamEntity> getManagersList() {
        return managersList;
    }
    public List<TeamEntity> getMembersList() {
        return membersList;
    }
    public void setManagersList(List<TeamEntity> managersList) {
        this.managersList = managersList;
    }
    public void setMembersList(List<TeamEntity> membersList) {
        this.membersList = membersList;
    }
    
}
