/*
 * Groups one user's reward data: an IntegralInfo, a list of Reward, a satisfaction value, a list
 * of FormEntity, user and source ids, a user name and an expanded flag. All values are stored as
 * given, with no checks. satisfyVal and formList are public, so they can also be changed without
 * their setters. isExpanded starts false and changes only through setExpanded.
 */
package com.zalnonia.weekreport.android.bean.report;

import java.util.List;

public class UserReward{
    private IntegralInfo integralinfo;
    private List<Reward> rewardList;
	public int satisfyVal;
    public List<FormEntity> formList;
    /**
     * Starts collapsed; nothing in this class changes it apart from setExpanded.
     */
    private boolean isExpanded=false;
    private String userId;
    private String userName;
    private String sourceId;
    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }
    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }
    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * @return the sourceId
     */
    public String getSourceId() {
        return sourceId;
    }
    
    /**
     * @param sourceId the sourceId to set
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
    
    public List<FormEntity> getFormList() {
        return formList;
    }
    public IntegralInfo getIntegralinfo() {
        return integralinfo;
    }
    public List<Reward> getRewardList() {
        return rewardList;
    }
    public int getSatisfyVal() {
        return satisfyVal;
    }
    
    public boolean isExpanded() {
        return isExpanded;
    }
    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
    public void setFormList(List<FormEntity> formList) {
        this.formList = formList;
    }
    public void setIntegralinfo(IntegralInfo integralinfo) {
        this.integralinfo = integralinfo;
    }
    public void setRewardList(List<Reward> rewardList) {
        this.rewardList = rewardList;
    }
    public void setSatisfyVal(int satisfyVal) {
        this.satisfyVal = satisfyVal;
    }
}
