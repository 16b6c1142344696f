/*
 * Shows one project's header (name, creator, priority icon, deadline, progress bar) and its task
 * list, fetched again from /rest/projtask/{id} on every resume. Title-bar buttons open
 * TaskAddActivity or TaskWeightSettingActivity when the project's state and opt allow it.
 * deleteTask and finishTask send requests whose responses returnReponse applies to selectedTask
 * and doneTask. TaskWeightChangeReceiver answers weight broadcasts from TaskAddActivity with that
 * weight's percentage of the total. Every network response returns through returnReponse, routed
 * by the tag set on its request.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.TaskListAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.project.Project;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表(项目的任务列表)
 */
public class TasksActivity extends SuperActivity implements View.OnClickListener,ICallBackService {
	
	private ListView listView;
	Project project;
	/**
	 * returnReponse acts on these objects, so selectedTask must be the task being deleted, and
	 * doneTask the one being finished, when the response arrives.
	 */
	Task selectedTask;
	Task doneTask;
	/**
	 * Replaced by the server list on each load. The weight receiver and the weight-setting screen
	 * both read it.
	 */
	List<Task> tasks = new ArrayList<Task>();
	private TaskListAdapter adapter;
	private TaskWeightChangeReceiver weightReceiver; //监听权重变动
	
	class TaskWeightChangeReceiver extends BroadcastReceiver{
		
		/**
		 * Reads activity.tasks at every broadcast, so it always sees the list from the latest
		 * load.
		 */
		private TasksActivity activity;
		
		TaskWeightChangeReceiver() {
			activity = TasksActivity.this;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("action_project_task_weight_change".equals(intent.getAction())){
				String _taskId = intent.getStringExtra("taskId");
				int _tWeight = intent.getIntExtra("weight", 5);//默认是加一个新的,所以默认值是5
				boolean isDirty = false;
				int sumWeight = 0;
				for(Task t:activity.tasks){
					// A task matches only when the broadcast carries a taskId. It takes the new
					// weight before being summed, so the total reflects the edit.
					if(_taskId != null && t.getId().equals(_taskId)) {
						t.setWeight(_tWeight);
						isDirty = true;
					}
					sumWeight+=t.getWeight();
				}
				// With no match, the weight belongs to a task not yet in the list, so it is added
				// on top.
				if(!isDirty) sumWeight += _tWeight;
				// Integer percentage of the total. Example: a new task of weight 6 with list
				// weights 5 and 3 gives 6*100/14 = 42. Editing the 5 to 6 with the other at 3
				// gives 600/9 = 66. A zero total yields 100.
				int p = sumWeight == 0?100:_tWeight*100/sumWeight;
				Intent percentIntent = new Intent("action_project_weight_percent_change_callback");
				percentIntent.putExtra("percent", p);
				activity.sendBroadcast(percentIntent);
			}
		}
		
	}

	//打开子任务列表
	void showSubTasks(Task task) {
		// The whole Task is handed to SubTasksActivity as the task extra.
		Intent intent = new Intent(this, SubTasksActivity.class);
		intent.putExtra("task", task);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	//删除任务
	void deleteTask(String taskId) {
		// The task id is placed in the URL path, and the tag routes the response to the delete
		// branch.
		HttpServiceRequest del = HttpServiceRequest.createDelHttpRequest(
				String.format("/rest/tasks/%s", taskId), this, this, true);
		del.setTag("tag_delTask");
		HttpServiceManager.getInstance().startService(del);
	}

	Activity getActivity() {
		return this;
	}

	//完成任务
	void finishTask(String taskId) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("taskId", taskId);
		HttpServiceRequest post = HttpServiceRequest.createPostMapHttpRequest("/rest/taskfinish", this, this, true, params);
		post.setTag("tag_donetask");
		HttpServiceManager.getInstance().startService(post);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//添加任务
		case R.id.title_bar_right_add:
			// Adding is allowed only when the project's opt contains ACTION_ADD. The project
			// deadline is passed on, and TaskAddActivity rejects any task deadline after it.
			if(this.project.getOpt().indexOf(AppConstants.ACTION_ADD) != -1){
				intent = new Intent(TasksActivity.this, TaskAddActivity.class);
				intent.putExtra("project_id", this.project.getId());
				intent.putExtra("project_name", this.project.getName());
				intent.putExtra("project_deadline", this.project.getDeadlineTime());
				intent.putExtra("isSubtask", false);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				LayoutInflater inflater = this.getLayoutInflater();
				IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.task_add_no_permit), IosAlertDialog.TYPE_WARNING);
			}
			break;
		case R.id.title_bar_right_weight:
			//设置权重
			if(tasks.size()>0){
				intent = new Intent(TasksActivity.this, TaskWeightSettingActivity.class);
				intent.putExtra("tasklist", (Serializable)tasks);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				LayoutInflater inflater = this.getLayoutInflater();
				IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.set_weight_task_null), IosAlertDialog.TYPE_WARNING);
			}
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

		setContentView(R.layout.activity_tasks);

		project = (Project) getIntent().getSerializableExtra("project");

		setTitleRes(R.string.task_list);
		initBackButton();
		listView = (ListView) findViewById(R.id.tasks);
		
		// Both buttons require project state 1 plus the matching opt permission. Otherwise they
		// are hidden and get no click listener.
		if(project.getState() == 1 && project.getOpt().indexOf(AppConstants.ACTION_ADD) != -1){
			findViewById(R.id.title_bar_right_add).setVisibility(View.VISIBLE);
			findViewById(R.id.title_bar_right_add).setOnClickListener(this);
		}else{
			findViewById(R.id.title_bar_right_add).setVisibility(View.GONE);
		}
		if(project.getState() == 1 && project.getOpt().indexOf(AppConstants.ACTION_EDIT) != -1){
			findViewById(R.id.title_bar_right_weight).setVisibility(View.VISIBLE);
			findViewById(R.id.title_bar_right_weight).setOnClickListener(this);
		}else{
			findViewById(R.id.title_bar_right_weight).setVisibility(View.GONE);
		}
		
		TextView projNameTxt = (TextView) findViewById(R.id.projectNameTxt);
		projNameTxt.setText(project.getName());
		TextView creatorNameTxt = (TextView) findViewById(R.id.creatorNameTxt);
		creatorNameTxt.setText(project.getCreatorName());
		TextView percentTxt = (TextView) findViewById(R.id.percentTxt);
		percentTxt.setText(project.getCurProgress()+"%");

		ImageView priorityImg = (ImageView) findViewById(R.id.priorityImg);
		int icoRes = R.drawable.icon_mark_monster_grey_l;
		// Priorities 1 to 3 pick green, yellow and red icons. 0 and any other value keep the grey
		// icon.
		switch (project.getPriority()) {
		case 0:
			icoRes = R.drawable.icon_mark_monster_grey_l;
			break;
		case 1:
			// 低(绿)
			icoRes = R.drawable.icon_mark_monster_green_l;
			break;
		case 2:
			// 中(黄)
			icoRes = R.drawable.icon_mark_monster_yellow_l;
			break;
		case 3:
			// 高(红)
			icoRes = R.drawable.icon_mark_monster_red_l;
			break;
		default:
			break;
		}
		priorityImg.setImageResource(icoRes);
		
		TextView deadlineTxt = (TextView) findViewById(R.id.deadTimeTxt);
		// Only month and day of the deadline are shown.
		deadlineTxt.setText(new SimpleDateFormat("MM/dd").format(new Date(project.getDeadlineTime())));
		ProgressBar pb = (ProgressBar) findViewById(R.id.project_progressbar);
		// Current progress is the main bar and planned progress the secondary bar.
		pb.setProgress(project.getCurProgress());
		pb.setSecondaryProgress(project.getPlanProgress());
		
		// Delay takes precedence: a delayed project stays red even at 100%. Blue applies only to
		// completed projects that are not delayed.
		if (project.isDelay()) {
			pb.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_bg_red));
		} else if (project.getCurProgress() == 100){
			pb.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_bg_blue));
		}else {
			pb.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_bg_green));
		}
		
		adapter = new TaskListAdapter(TasksActivity.this,
				R.layout.activity_tasks_list_item, tasks);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new TasksItemClickListener(
				this));
		
		listView.setOnItemLongClickListener(new TasksLongClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(weightReceiver);
		} catch (IllegalArgumentException e) {
		}
	}
  
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes tasks added or reweighted in the child screens appear
		// when the user comes back.
		if(project != null){
			HttpServiceRequest get = HttpServiceRequest
					.createGetHttpRequest(
							String.format("/rest/projtask/%s", project.getId()),
							this, this, true);
			get.setTag("tag_taskList");
			HttpServiceManager.getInstance().startService(get);
		}
		
		//注册修改权重的广播接受器 (once: later resumes keep it, onDestroy unregisters it)
		if (weightReceiver == null) {
			weightReceiver = new TaskWeightChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_project_task_weight_change");
			// On API 33 and above, the NOT_EXPORTED flag limits the receiver to broadcasts from
			// this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(weightReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(weightReceiver, filter);
			}
		}
	}

	@Override
	public void returnReponse(Dialog dialog, String tag, Object object) throws Exception {
		Type type = null;
		ResultBean<List<Task>> result;
		if("tag_taskList".equals(tag)){
			// The type token carries the generic ResultBean<List<Task>> type that Gson needs to
			// build Task objects.
			type = new TasksListTypeToken(this).getType();
			result = new Gson().fromJson(object.toString(), type);
			// tasks now points at the server's list, and the adapter is cleared and refilled from
			// it.
			tasks = result.getData();
			adapter.clear();
			adapter.addAll(tasks);
			adapter.notifyDataSetChanged();
			if(dialog!=null) dialog.dismiss();
		}else if ("tag_delTask".equals(tag)){
			//删除任务
			adapter.remove(selectedTask);
			tasks.remove(selectedTask);
			adapter.notifyDataSetChanged();
			if(dialog!=null) dialog.dismiss();
		}else if ("tag_donetask".equals(tag)){
			//完成任务
			doneTask.setState(0);
			if(dialog!=null) dialog.dismiss();
		}
	}
	
}
