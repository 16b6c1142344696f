/*
 * Declares no members, so it carries only what ApiInfoItemId defines.
 */
package com.zalnonia.weekreport.android.bean;

public class ApiInfoReport extends ApiInfoItemId{
	
}
