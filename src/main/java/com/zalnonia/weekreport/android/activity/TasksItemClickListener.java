/*
 * Tap handler for the task list that opens the sub-tasks of the tapped task through showSubTasks.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.zalnonia.weekreport.android.bean.project.Task;

final class TasksItemClickListener implements AdapterView.OnItemClickListener {

	private TasksActivity activity;

	TasksItemClickListener(TasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		// The task is read from the list's adapter rather than activity.tasks. The cast assumes
		// that every adapter item is a Task.
		Task task = (Task) adapter.getItem(position);
		activity.showSubTasks(task);
	}

}
