package com.zalnonia.weekreport.android.bean.report;

import com.zalnonia.weekreport.android.config.TimeFormatter;

/**
 * A system notice carried as JSON in the body of an IM message from "appadmin". Types 1-5 concern
 * the user's own form, 6 and up the team reports. id and unRead are taken from the IM message, not
 * from the JSON.
 */
public class Notification {
    private String id;
    private boolean unRead;
    private int type;
    private String title;
    private String content;
    /**
     * Avatar image id of the user who caused the notice.
     */
    private String userImage;
    /**
     * Id of the item the notice is about.
     */
    private String targetId;
    private String teamId;
    private String teamName;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    /**
     * The creation time as relative text, formatted again on every call.
     */
    public String getCreateTimeStr() {
        return TimeFormatter.formatRelative(createTime);
    }
}
