/*
 * Long-press handler for the sub-task list. It builds a bottom menu from the actions the pressed
 * task allows, then shows it with a SubTasksMenuClickListener bound to that task and dialog.
 */
package com.zalnonia.weekreport.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

final class SubTasksLongClickListener implements AdapterView.OnItemLongClickListener {

	SubTasksActivity activity;

	SubTasksLongClickListener(SubTasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as a direct index into activity.tasks, so that list must line up
		// with the adapter rows.
		Task task = activity.tasks.get(position);
		List<String> menus = new ArrayList<String>();
		// The task's opt string gates each entry. For example, an opt that contains only the edit
		// action gives a one-item menu.
		if (task.getOpt().indexOf(AppConstants.ACTION_EDIT) >= 0) {
			menus.add(activity.getResources().getString(R.string.myform_operate_edit));
		}
		if (task.getOpt().indexOf(AppConstants.ACTION_DELETE) >= 0) {
			menus.add(activity.getResources().getString(R.string.bottom_dialog_item_delete));
		}

		BottomListDialog dialog = new BottomListDialog(activity.getActivity(), menus);
		dialog.setItemListener(new SubTasksMenuClickListener(this, task, dialog));
		dialog.show();
		// Returning true consumes the long press. The dialog is shown even when no entry was
		// added.
		return true;
	}
}
