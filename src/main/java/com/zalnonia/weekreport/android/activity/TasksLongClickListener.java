/*
 * Long-press handler for the task list. It collects the menu entries that the pressed task allows
 * and shows a bottom dialog only when at least one entry exists. A TasksMenuClickListener bound to
 * the task and dialog handles the user's choice.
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

final class TasksLongClickListener implements AdapterView.OnItemLongClickListener {

	TasksActivity activity;

	TasksLongClickListener(TasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Task task = activity.tasks.get(position);
		List<String> menus = new ArrayList<String>();

		// Each entry needs the task state to equal 1 as well as its action in opt. The done entry
		// is gated on ACTION_ADD. For example, a task whose state is not 1 gets no entries and no
		// dialog.
		if (task.getOpt().indexOf(AppConstants.ACTION_ADD) >= 0 && task.getState() == 1) {
			menus.add(activity.getResources().getString(R.string.myform_operate_done));
		}
		if (task.getOpt().indexOf(AppConstants.ACTION_EDIT) >= 0 && task.getState() == 1) {
			menus.add(activity.getResources().getString(R.string.myform_operate_edit));
		}
		if (task.getOpt().indexOf(AppConstants.ACTION_DELETE) >= 0 && task.getState() == 1) {
			menus.add(activity.getResources().getString(R.string.bottom_dialog_item_delete));
		}
		// 有可用菜单项时才弹窗
		if (menus.size() != 0) {
			BottomListDialog dialog = new BottomListDialog(activity.getActivity(), menus);
			dialog.setItemListener(new TasksMenuClickListener(this, task, dialog));
			dialog.show();
		}
		// True is returned even when no dialog was shown, so every long press is consumed.
		return true;
	}

}
