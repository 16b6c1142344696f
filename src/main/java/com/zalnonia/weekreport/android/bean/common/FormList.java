/*
 * Process-wide store of chosen form templates per week string, shared through the single
 * getInstance object; addTemplateItem wraps a form id and name in a TemplateItem and appends it
 * unless the week's list already holds that formId, and getFormList returns the live list or null.
 */
package com.zalnonia.weekreport.android.bean.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @point: 
 *         1.当用户在汇报新建页面上切换周后，已选表单也会跟着切换；
 *         2.在表单选择页面会显示已选表单；
 * */
public class FormList {

	public class TemplateItem {
		private String formId;
		private String name;

		/**
		 * Only formId counts, so re-adding an id with a new name keeps the old name; formId must
		 * be non-null and the argument must be a TemplateItem.
		 */
		public boolean equals(Object t) {
			return this.formId.equals(((TemplateItem) t).getFormId());
		}

		public String getFormId() {
			return formId;
		}

		public String getName() {
			return name;
		}

		public void setFormId(String formId) {
			this.formId = formId;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	public static Map<String, List<TemplateItem>> formMap = new HashMap<String, List<TemplateItem>>();

	public void addTemplateItem(String weekString, String formId, String name) {
		TemplateItem t = new TemplateItem();
		t.setFormId(formId);
		t.setName(name);

		if (!formMap.containsKey(weekString)) {
			List<TemplateItem> list = new ArrayList<TemplateItem>();
			list.add(t);
			formMap.put(weekString, list);
		} else {
			List<TemplateItem> list = formMap.get(weekString);
			if (!list.contains(t))
				list.add(t);
		}
	}

	public List<TemplateItem> getFormList(String weekString) {
		if (formMap.containsKey(weekString)) {
			return formMap.get(weekString);
		} else {
			return null;
		}
	}

	public static FormList instance = new FormList();

	private FormList() {
	}

	public static FormList getInstance() {
		return instance;
	}

}
