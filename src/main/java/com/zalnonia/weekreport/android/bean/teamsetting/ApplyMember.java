package com.zalnonia.weekreport.android.bean.teamsetting;

/**
 * A user's request to join a team (an entry of TeamDetail.appJoinUser); id is the applicant's
 * user id and time the request time in milliseconds.
 */
public class ApplyMember {
    private String id;
    private String name;
    private String email;
    private String imageId;
    private long time;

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

    public long getTime() {
        return time;
    }
}
