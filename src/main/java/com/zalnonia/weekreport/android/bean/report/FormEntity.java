/*
 * Describes one form: its id and name, its list of FormItem entries and two counters. itemCount
 * and lastWeekCount are stored ints set on their own; nothing here derives them from itemList, so
 * they can disagree with its size unless the caller keeps them in step.
 */
package com.zalnonia.weekreport.android.bean.report;

import java.util.List;

public class FormEntity {
    public int lastWeekCount;
    public List<FormItem> itemList;
    public int itemCount;
    public String formId;
    public String formName;
    public String getFormId() {
        return formId;
    }
    public String getFormName() {
        return formName;
    }
    public int getItemCount() {
        return itemCount;
    }
    public List<FormItem> getItemList() {
        return itemList;
    }
    public int getLastWeekCount() {
        return lastWeekCount;
    }
    public void setFormId(String formId) {
        this.formId = formId;
    }
    public void setFormName(String formName) {
        this.formName = formName;
    }
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
    public void setItemList(List<FormItem> itemList) {
        this.itemList = itemList;
    }
    public void setLastWeekCount(int lastWeekCount) {
        this.lastWeekCount = lastWeekCount;
    }
}
