/*
 * Models one entry of a report form: its id and name, owner, assignee, project, team and task
 * links, priority, delay and last-week flags, and like and comment counts. All fields are public
 * and also have plain accessors. The time text is the one derived value: getCreateTimeStr formats
 * createTime through TimeFormatter each time it is called. setCreateTime also stores a formatted
 * copy in createTimeStr. CommentEntity and DynamicMsg extend this class.
 */
package com.zalnonia.weekreport.android.bean.report;

import com.zalnonia.weekreport.android.config.TimeFormatter;

public class FormItem {
    public boolean isAssigned;
    public long createTime;
    /**
     * A string, not a boolean; the constructors that fill it set it to "" or to whatever the
     * caller passes.
     */
    public String iLiked;
    public String assignName;
    public int comCount;
    public String assignid;
    public String itemId;
    public String ownerName;
    public int likeCount;
    public String belongTag;
    public boolean isdelay;
    public String itemName;
    public int priority;
    public String ownerId;
    public boolean isLastWeek;
    public String projId;
    public String projName;
    public String teamId;
    public String teamName;
    public String taskId;
    public String type;
    /**
     * Filled only by setCreateTime or setCreateTimeStr; getCreateTimeStr never reads it, so direct
     * writes to this public field do not change what that getter returns.
     */
    public String createTimeStr;
    
    public final static String TYPE_CREATE="create";
    public final static String TYPE_ITEM="item";
    
    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public FormItem() {
    }
    
    /**
     * Sets priority, the like and comment counts, the assigned and delay flags, and the owner,
     * assignee, tag and liked strings to zero, false or "", so none of those strings is null
     * afterwards; ids for assignee, project, team and task, and type, stay null.
     */
    public FormItem(String itemId,String itemName,long createTime) {
        this.itemId=itemId;
        this.itemName=itemName;
        // createTime is assigned straight to the field, so createTimeStr stays null, while
        // getCreateTimeStr still formats the time on demand.
        this.priority=0;
        this.belongTag="";
        this.createTime=createTime;
        this.isdelay=false;
        this.likeCount=0;
        this.comCount=0;
        this.iLiked="";
        this.isAssigned=false;
        this.assignName="";
        this.ownerName="";
        this.ownerId="";
    }
    
    /**
     * Copies every argument into the field of the same name, with no null or range checks.
     */
    public FormItem(String itemId, String itemName, int priority, String belongTag, long createTime, boolean isdelay,
            int likeCount, int comCount, String iLiked, boolean isAssigned, String assignName, String ownerName,
            String ownerId) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.priority = priority;
        this.belongTag = belongTag;
        this.createTime = createTime;
        this.isdelay = isdelay;
        this.likeCount = likeCount;
        this.comCount = comCount;
        this.iLiked = iLiked;
        this.isAssigned = isAssigned;
        this.assignName = assignName;
        this.ownerName = ownerName;
        this.ownerId = ownerId;
    }
    
    /**
     * Leaves itemId, createTime, ownerName and ownerId at their defaults, so ownerName and ownerId
     * stay null and createTime stays 0.
     */
    public FormItem(String itemName, int priority, String belongTag, boolean isdelay, int likeCount, int comCount,
            String iLiked, boolean isAssigned) {
        super();
        this.itemName = itemName;
        this.priority = priority;
        this.belongTag = belongTag;
        this.isdelay = isdelay;
        this.likeCount = likeCount;
        this.comCount = comCount;
        this.iLiked = iLiked;
        this.isAssigned = isAssigned;
    }
    
    public String getAssignName() {
        return assignName;
    }
    
    public String getAssignid() {
        return assignid;
    }
    
    public String getBelongTag() {
        return belongTag;
    }
    
    public int getComCount() {
        return comCount;
    }
    
    public long getCreateTime() {
        return createTime;
    }
    
    /**
     * Formats createTime on every call, so the text follows both setCreateTime and direct writes
     * to the public createTime field.
     */
    public String getCreateTimeStr(){
        return TimeFormatter.formatRelative(createTime);
    }
    
    public String getItemId() {
        return itemId;
    }
    
    public String getItemName() {
        return itemName;
    }
    
    public int getLikeCount() {
        return likeCount;
    }
    
    public String getOwnerId() {
        return ownerId;
    }
    
    public String getOwnerName() {
        return ownerName;
    }
    
    public int getPriority() {
        return priority;
    }
    
    public String getProjId() {
        return projId;
    }
    
    public String getProjName() {
        return projName;
    }
    
    public String getTaskId() {
        return taskId;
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
    
    public String getiLiked() {
        return iLiked;
    }
    
    /**
     * isAssigned names both the field and this getter; its setter is setAssigned, which follows
     * the JavaBeans pattern for a boolean "assigned" property.
     */
    public boolean isAssigned() {
        return isAssigned;
    }
    
    public boolean isIsdelay() {
        return isdelay;
    }
    
    
    public boolean isLastWeek() {
        return isLastWeek;
    }
    
    public void setAssignName(String assignName) {
        this.assignName = assignName;
    }
    
    public void setAssigned(boolean isAssigned) {
        this.isAssigned = isAssigned;
    }
    
    public void setAssignid(String assignid) {
        this.assignid = assignid;
    }
    
    public void setBelongTag(String belongTag) {
        this.belongTag = belongTag;
    }
    
    public void setComCount(int comCount) {
        this.comCount = comCount;
    }
    
    /**
     * Also stores the formatted text so the createTimeStr field matches the new time.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
        setCreateTimeStr(TimeFormatter.formatRelative(createTime));
    }
    
    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
    
    public void setIsdelay(boolean isdelay) {
        this.isdelay = isdelay;
    }
    
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    
    public void setLastWeek(boolean isLastWeek) {
        this.isLastWeek = isLastWeek;
    }
    
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
    
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public void setProjId(String projId) {
        this.projId = projId;
    }
    
    public void setProjName(String projName) {
        this.projName = projName;
    }
    
    public void setTaskId(String taskId) {
        this.taskId = taskId;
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
    
    public void setiLiked(String iLiked) {
        this.iLiked = iLiked;
    }
    
}
