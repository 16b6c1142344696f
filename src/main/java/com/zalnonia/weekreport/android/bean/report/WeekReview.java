/*
 * Describes one weekly review: its id and name, the reviewer's name and id, a time as a long, and
 * a source id. The time text is kept in two ways. getRevTimeStr formats revTime again on each
 * call, while setRevTime also caches formatted text in revTimeStr. The constructors set revTime
 * directly, so they leave revTimeStr null.
 */
package com.zalnonia.weekreport.android.bean.report;

import com.zalnonia.weekreport.android.config.TimeFormatter;

public class WeekReview {
    public String revId;
    public String revName; 
    public String revUserName;
    public String revUserId;
    public long revTime;
    public String revTimeStr;
    public String sourceId;
    /**
     * Sets only the name and the user name; revTime stays 0, and getRevTimeStr formats that 0.
     */
    public WeekReview(String revName, String revUserName) {
        this.revName = revName;
        this.revUserName = revUserName;
    }
    /**
     * Sets every field except revTimeStr and sourceId, which stay null until their setters are
     * called.
     */
    public WeekReview(String revId,String revName, String revUserName,String revUserId,long revTime) {
        this.revId=revId;
        this.revName = revName;
        this.revUserName = revUserName;
        this.revUserId=revUserId;
        this.revTime=revTime;
    }
    
    public String getRevId() {
        return revId;
    }
 
    public String getRevName() {
        return revName;
    }
   
    public long getRevTime() {
        return revTime;
    }
    /**
     * Reads revTime, not the revTimeStr field, so the text follows direct writes to the public
     * revTime as well.
     */
    public String getRevTimeStr(){
        return TimeFormatter.formatRelative(revTime);
    }
    public String getRevUserId() {
        return revUserId;
    }
 
    public String getRevUserName() {
        return revUserName;
    }
   
    /**
     * @return the sourceId
     */
    public String getSourceId() {
        return sourceId;
    }
    /**
     * @param revId the revId to set
     */
    public void setRevId(String revId) {
        this.revId = revId;
    }
    /**
     * @param revName the revName to set
     */
    public void setRevName(String revName) {
        this.revName = revName;
    }
    /**
     * @param revTime the revTime to set
     */
    public void setRevTime(long revTime) {
        this.revTime = revTime;
        // Keeps the public revTimeStr field in step with the new time.
        setRevTimeStr(TimeFormatter.formatRelative(revTime));
    }

    public void setRevTimeStr(String revTimeStr) {
        this.revTimeStr = revTimeStr;
    }
    /**
     * @param revUserId the revUserId to set
     */
    public void setRevUserId(String revUserId) {
        this.revUserId = revUserId;
    }
    /**
     * @param revUserName the revUserName to set
     */
    public void setRevUserName(String revUserName) {
        this.revUserName = revUserName;
    }
    /**
     * @param sourceId the sourceId to set
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
