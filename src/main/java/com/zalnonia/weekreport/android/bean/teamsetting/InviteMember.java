/*
 * Mutable holder for one invitation: email, id, an invalid flag and a long time value, with plain
 * getters and setters that store values exactly as given, without null or range checks.
 */
package com.zalnonia.weekreport.android.bean.teamsetting;

public class InviteMember {
    private String email;
    private String id;
    private boolean isInvalid;
    private long time;
    public String getEmail() {
        return email;
    }
    public String getId() {
        return id;
    }
    public long getTime() {
        return time;
    }
    public boolean isInvalid() {
        return isInvalid;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setInvalid(boolean isInvalid) {
        this.isInvalid = isInvalid;
    }
    public void setTime(long time) {
        this.time = time;
    }
    
}
