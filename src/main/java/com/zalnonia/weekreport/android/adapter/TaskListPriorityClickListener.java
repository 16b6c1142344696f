/*
 * Runs only for editable tasks, because the adapter attaches it only to them. It stores the row
 * position in the adapter, then posts the task id to /rest/taskpriority with the adapter as
 * callback and with the tag that returnReponse checks.
 */
package com.zalnonia.weekreport.android.adapter;

import android.view.View;

import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

final class TaskListPriorityClickListener implements View.OnClickListener {
	
	private TaskListAdapter adapter;
	private final int position;
	private final Task task;

	TaskListPriorityClickListener(final TaskListAdapter adapter, final int position, final Task task) {
		this.adapter = adapter;
		this.position = position;
		this.task = task;
	}
	
	@Override
	public void onClick(final View v) {
		// Must come before the request so that the reply updates this row.
		adapter.clickedPosition = position;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("taskId", task.getId());
		final HttpServiceRequest req = HttpServiceRequest.createPostMapHttpRequest("/rest/taskpriority",
				adapter.context, adapter, true, paramsMap);
		req.setTag("tag_modify_task_priority");
		HttpServiceManager.getInstance().startService(req);
	}

}
