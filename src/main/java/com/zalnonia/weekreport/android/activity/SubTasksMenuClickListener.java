/*
 * Handles a tap in the sub-task bottom menu. It picks the action by comparing the tapped row's
 * text with the edit and delete labels. Edit opens TaskAddActivity with the sub-task as
 * editEntity, plus the parent task's name, id and deadline and an isSubtask flag. Delete hands the
 * sub-task to the activity. The dialog is dismissed after either action.
 */
package com.zalnonia.weekreport.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;

final class SubTasksMenuClickListener implements BottomListDialog.BottomItemListener {

	private SubTasksLongClickListener parent;

	private final Task task;

	private final BottomListDialog dialog;

	SubTasksMenuClickListener(SubTasksLongClickListener parent, Task task, BottomListDialog dialog) {
		this.parent = parent;
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(View v, int position) {
		TextView menu = (TextView) v;
		// The labels are matched by text, so these strings must stay identical to the ones
		// SubTasksLongClickListener puts in the menu.
		if (menu.getText().equals(parent.activity.getResources().getString(R.string.myform_operate_edit))) {
			Intent intent = new Intent(parent.activity.getActivity(), TaskAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("editEntity", task);
			intent.putExtras(bundle);
			// The project extras come from the activity's parent task, not from the sub-task being
			// edited.
			intent.putExtra("project_name", parent.activity.task.getName());
			intent.putExtra("project_id", parent.activity.task.getId());
			intent.putExtra("project_deadline", parent.activity.task.getDeadlineTime());
			intent.putExtra("isSubtask", true);// 是否子任务
			parent.activity.getActivity().startActivity(intent);
			dialog.dismiss();
		} else if (menu.getText().equals(parent.activity.getResources().getString(R.string.bottom_dialog_item_delete))) {
			// selectedTask is set before deleteSubtask so that the activity holds the chosen task
			// when the deletion runs.
			parent.activity.selectedTask = task;
			parent.activity.deleteSubtask(task.getId());
			dialog.dismiss();
		}
	}

}
