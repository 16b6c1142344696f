/*
 * Groups the form entities, the user's reward data and the weekly reviews into one container. Its
 * fields are public and also exposed through plain getters and setters.
 */
package com.zalnonia.weekreport.android.bean.report;

import java.util.List;

public class Form {
    public List<FormEntity> formList;
    public UserReward userReward;
    public List<WeekReview> weeklyReview;
    public List<FormEntity> getFormList() {
        return formList;
    }
    public UserReward getUserReward() {
        return userReward;
    }
    public List<WeekReview> getWeeklyReview() {
        return weeklyReview;
    }
    public void setFormList(List<FormEntity> formList) {
        this.formList = formList;
    }
    public void setUserReward(UserReward userReward) {
        this.userReward = userReward;
    }
    public void setWeeklyReview(List<WeekReview> weeklyReview) {
        this.weeklyReview = weeklyReview;
    }
}
