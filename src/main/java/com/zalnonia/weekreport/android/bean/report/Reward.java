/*
 * Holds one reward's id and two flags, isShow and isLight. All three are public fields with plain
 * accessors, and the flags default to false.
 */
package com.zalnonia.weekreport.android.bean.report;

public class Reward{
    public String rewardId;
    public boolean isShow;
    public boolean isLight;
    public String getRewardId() {
        return rewardId;
    }
    public boolean isLight() {
        return isLight;
    }
    public boolean isShow() {
        return isShow;
    }
    public void setLight(boolean isLight) {
        this.isLight = isLight;
    }
    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
}
