package com.zalnonia.weekreport.android.bean.teamsetting;

import java.io.Serializable;

/**
 * A member of a team (an entry of TeamDetail.users). It is passed to the member detail screen as a
 * Serializable extra. type is set by the app only: "member" for a member, "add" for the trailing
 * add button of the member grid.
 */
public class Member implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String email;
    /**
     * Avatar image id for /rest/login/getPic, empty or null when the member has none.
     */
    private String imageId;
    private boolean isManager;
    private String type;

    public Member() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImageId() {
        return imageId;
    }

    public boolean isManager() {
        return isManager;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
