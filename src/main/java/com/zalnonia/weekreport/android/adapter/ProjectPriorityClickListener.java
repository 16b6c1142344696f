/*
 * Handles a tap on a project's priority icon. It stores the row position in the adapter and posts
 * the project id to /rest/projects/modifypriority with the adapter as callback. The request is
 * tagged tag_modifypriority, the only tag the adapter's returnReponse acts on.
 */
package com.zalnonia.weekreport.android.adapter;

import android.view.View;

import com.zalnonia.weekreport.android.bean.project.Project;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

final class ProjectPriorityClickListener implements View.OnClickListener {
	
	private ProjectListAdapter adapter;
	private final int position;
	private final Project project;

	ProjectPriorityClickListener(final ProjectListAdapter adapter, final int position, final Project project) {
		this.adapter = adapter;
		this.position = position;
		this.project = project;
	}
	
	@Override
	public void onClick(final View v) {
		// Set first so that the reply, which carries no position, updates this row.
		adapter.clickedPosition = position;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("projectId", project.getId());
		final HttpServiceRequest req = HttpServiceRequest.createPostMapHttpRequest("/rest/projects/modifypriority",
				adapter.context, adapter, true, paramsMap);
		req.setTag("tag_modifypriority");
		HttpServiceManager.getInstance().startService(req);
	}

}
