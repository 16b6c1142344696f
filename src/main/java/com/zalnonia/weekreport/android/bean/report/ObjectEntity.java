/*
 * Describes one objective by id, name, progress, comment count, creation time and archive flag.
 * The time text is cached in createTimeStr when setCreateTime runs, and getCreateTimeStr returns
 * that cached value.
 */
package com.zalnonia.weekreport.android.bean.report;

import com.zalnonia.weekreport.android.config.TimeFormatter;

public class ObjectEntity {
    public String objId;
    public int comCount;
    public long createTime;
    public String objName;
    public int objProgress;
    /**
     * Stays null unless setCreateTime or setCreateTimeStr is called; assigning the public
     * createTime field directly does not refresh it.
     */
    public String createTimeStr;
    public boolean isArchive;
    public int getComCount() {
        return comCount;
    }
    public long getCreateTime() {
        return createTime;
    }
    /**
     * Returns the stored text rather than formatting createTime again, so it reflects the last
     * setter call only.
     */
    public String getCreateTimeStr() {
        return createTimeStr;
    }
    public String getObjId() {
        return objId;
    }
    public String getObjName() {
        return objName;
    }
    public int getObjProgress() {
        return objProgress;
    }
    
    public boolean isArchive() {
        return isArchive;
    }
    
    public void setArchive(boolean isArchive) {
        this.isArchive = isArchive;
    }
    
    public void setComCount(int comCount) {
        this.comCount = comCount;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
        // Keeps the cached text in step with the new time.
        setCreateTimeStr(TimeFormatter.formatRelative(createTime));
    }
    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
    public void setObjId(String objId) {
        this.objId = objId;
    }
    public void setObjName(String objName) {
        this.objName = objName;
    }
    public void setObjProgress(int objProgress) {
        this.objProgress = objProgress;
    }
    
   
}
