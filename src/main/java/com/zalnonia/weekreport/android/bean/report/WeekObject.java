/*
 * Wraps a list of WeekReview in a public field with a plain getter and setter.
 */
package com.zalnonia.weekreport.android.bean.report;

import java.util.List;

public class WeekObject {
    public List<WeekReview> list;
    public List<WeekReview> getList() {
        return list;
    }
    public void setList(List<WeekReview> list) {
        this.list = list;
    }
}
