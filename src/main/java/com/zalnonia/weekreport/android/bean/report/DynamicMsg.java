/*
 * Extends FormItem with a form name and an owner image address, both kept as plain strings with no
 * derived values.
 */
package com.zalnonia.weekreport.android.bean.report;

public class DynamicMsg extends FormItem {
    private String formName;
    private String ownerImg;
    public String getFormName() {
        return formName;
    }
    public String getOwnerImg() {
        return ownerImg;
    }
    public void setFormName(String formName) {
        this.formName = formName;
    }
    public void setOwnerImg(String ownerImg) {
        this.ownerImg = ownerImg;
    }
}
