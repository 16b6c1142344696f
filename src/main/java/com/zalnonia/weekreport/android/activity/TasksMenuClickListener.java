/*
 * Handles a tap in the task bottom menu. It chooses among edit, delete and done by comparing the
 * tapped row's text with their labels. Edit opens TaskAddActivity with the task as editEntity plus
 * the activity's project name, id and deadline. Delete and done each store the task on the
 * activity before calling it with the task id. Each branch dismisses the dialog afterwards.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;

final class TasksMenuClickListener implements BottomListDialog.BottomItemListener {

	private TasksLongClickListener parent;

	private final Task task;

	private final BottomListDialog dialog;

	TasksMenuClickListener(TasksLongClickListener parent, Task task, BottomListDialog dialog) {
		this.parent = parent;
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(View v, int position) {
		TextView menu = (TextView) v;
		// The labels must match the strings that TasksLongClickListener adds; a row with any other
		// text does nothing.
		if (menu.getText().equals(parent.activity.getResources().getString(R.string.myform_operate_edit))) {
			Intent intent = new Intent(parent.activity.getActivity(), TaskAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("editEntity", task);
			intent.putExtras(bundle);
			// The extras come from activity.project, and unlike the sub-task menu, no isSubtask
			// flag is added.
			intent.putExtra("project_name", parent.activity.project.getName());
			intent.putExtra("project_id", parent.activity.project.getId());
			intent.putExtra("project_deadline", parent.activity.project.getDeadlineTime());
			parent.activity.getActivity().startActivity(intent);
			dialog.dismiss();
		} else if (menu.getText().equals(parent.activity.getResources().getString(R.string.bottom_dialog_item_delete))) {
			// selectedTask is set before deleteTask so that the activity holds the chosen task
			// when the deletion runs.
			parent.activity.selectedTask = task;
			parent.activity.deleteTask(task.getId());
			dialog.dismiss();
		} else if (menu.getText().equals(parent.activity.getResources().getString(R.string.myform_operate_done))) {
			// The doneTask field is set before finishTask runs.
			parent.activity.doneTask = task;
			parent.activity.finishTask(task.getId());
			dialog.dismiss();
		}
	}
}
