/*
 * A Gson TypeToken subclass that captures ResultBean<List<Task>> for the task-list response.
 */
package com.zalnonia.weekreport.android.activity;

import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.project.Task;

import java.util.List;

final class TasksListTypeToken extends TypeToken<ResultBean<List<Task>>> {

	TasksListTypeToken(TasksActivity activity) {
	}

}
