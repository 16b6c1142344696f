package com.zalnonia.weekreport.android.bean;

/**
 * Adds nothing to ApiInfoItemId; it is the element type of ApiInfoResult's actions list.
 */
public class ApiInfoAction extends ApiInfoItemId {

}
