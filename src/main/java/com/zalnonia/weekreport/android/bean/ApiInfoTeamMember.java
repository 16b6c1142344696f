/*
 * Declares no members of its own; every field and method comes from ApiInfoItemId.
 */
package com.zalnonia.weekreport.android.bean;

public class ApiInfoTeamMember extends ApiInfoItemId {

}
