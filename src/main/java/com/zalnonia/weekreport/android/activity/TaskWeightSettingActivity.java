/*
 * Lets the user adjust the weights of the tasks passed in the tasklist extra, then saves them all
 * in one POST to /rest/taskweight. The same list object is given to TaskWeightAdapter for display
 * and is read again at save time. onClick builds the weight string from each Task's current
 * weight, and returnReponse closes the screen when the tagged response arrives.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.TaskWeightAdapter;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置任务的权重，子任务的权重
 * 
 */
public class TaskWeightSettingActivity extends SuperActivity implements View.OnClickListener,ICallBackService {

	private ListView listView;
	/**
	 * Filled once in onCreate from the intent. Save sends whatever weights these Task objects hold
	 * at that moment.
	 */
	private List<Task> tasks;
	private TaskWeightAdapter adapter;

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_right:
			Map<String,String> params = new HashMap<String,String>();
			StringBuffer wb = new StringBuffer ();
			for (Task task:tasks) {
				// Each entry is id:weight, separated by semicolons. For example, tasks a weighing
				// 5 and b weighing 3 give "a:5;b:3;" before trimming.
				wb.append(task.getId()+":"+task.getWeight());
				wb.append(";"); //用分号分隔
			}
			// Drops the trailing semicolon, so the example becomes "a:5;b:3". An empty list would
			// leave an empty buffer, and charAt(-1) would throw. TasksActivity only opens this
			// screen with a non-empty list.
			StringBuffer rWeight = wb.charAt(wb.length()-1) == ';'? wb.deleteCharAt(wb.length()-1):wb;
			params.put("weight", rWeight.toString());
			//调用接口
			HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/taskweight", this, this, true, params);  
			request.setTag("tag_taskweight");
			HttpServiceManager.getInstance().startService(request);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);

		setContentView(R.layout.activity_taskweightsetting);

		setTitleRes(R.string.setting_weight);
		setRightButton(R.string.save, this);
		initBackButton();
		listView = (ListView) findViewById(R.id.settingWeight_listview);
		
		// The unchecked cast relies on the extra being a List of Task, as TasksActivity passes it.
		tasks = (List<Task>) getIntent().getSerializableExtra("tasklist");
		
		adapter = new TaskWeightAdapter(this, R.layout.activity_child_task_list_item, tasks);
		listView.setAdapter(adapter);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	public void returnReponse(Dialog dialog, String tag, Object object) throws Exception {
		// Only the weight-save response closes the screen and its progress dialog.
		if("tag_taskweight".equals(tag)){
			finish();
			if(dialog!=null) dialog.dismiss();
		}
	}
	
}
