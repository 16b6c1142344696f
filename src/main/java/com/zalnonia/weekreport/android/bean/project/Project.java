/*
 * Adds only a serialization version to BaseItem, so a project carries just the shared item fields.
 */
package com.zalnonia.weekreport.android.bean.project;

public class Project extends BaseItem {
   private static final long serialVersionUID = 7680137464316118082L;
   
}
