package com.zalnonia.weekreport.android.bean.report;

/**
 * Score information of a user; the level is shown after "LV".
 */
public class IntegralInfo {
    private int userLevel;

    public int getUserLevel() {
        return userLevel;
    }
}
