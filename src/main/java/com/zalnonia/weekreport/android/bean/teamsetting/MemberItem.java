package com.zalnonia.weekreport.android.bean.teamsetting;

/**
 * One row of the invitation and application lists on the team detail screen, built by the app
 * from InviteMember and ApplyMember. type is "describe" (a heading whose label is kept in email),
 * "invite", "apply" or "main".
 */
public class MemberItem {
    private String type;
    private String id;
    private String email;
    private String name;
    private String imageId;
    private long time;
    private boolean isInvalid;
    private boolean isDefaultTeam;

    public MemberItem() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setInvalid(boolean isInvalid) {
        this.isInvalid = isInvalid;
    }

    public boolean isDefaultTeam() {
        return isDefaultTeam;
    }
}
