/*
 * Lists the subtasks of the parent task passed as the "task" extra and lets the user add subtasks,
 * set their weights and delete them. onResume fetches /rest/subtask/{id}, and returnReponse, keyed
 * by request tag, either refills the shared tasks list and the adapter or removes the deleted
 * task. The delete reply removes selectedTask, so that field must hold the task given to
 * deleteSubtask before the call. A receiver registered in onCreate and unregistered in onDestroy
 * turns weight-change broadcasts into a percentage broadcast computed over tasks.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.ChildTaskListAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.config.TimeFormatter;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 子任务列表(任务的子任务列表)
 */
public class SubTasksActivity extends SuperActivity implements View.OnClickListener,ICallBackService {

	private ListView listView;
	Task task; //父任务
	/**
	 * Read only by the delete reply; tasks.remove matches by equals, so a null or absent value
	 * removes nothing.
	 */
	Task selectedTask;
	/**
	 * Given to the adapter in onCreate and afterwards only cleared and refilled, never replaced;
	 * the weight receiver and the weight setting screen read it too.
	 */
	List<Task> tasks = new ArrayList<Task>();
	private ChildTaskListAdapter adapter;
	private SubTaskWeightChangeReceiver weightReceiver; //监听子任务权重变动

	/**
	 * Answers TaskAddActivity's subtask weight changes with the share of that subtask in the total
	 * weight of the parent task's subtasks, in percent.
	 */
	class SubTaskWeightChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("action_project_subtask_weight_change".equals(intent.getAction())){
				String _taskId = intent.getStringExtra("taskId");
				int _tWeight = intent.getIntExtra("weight", 5);//默认是加一个新的,所以默认值是5
				boolean isDirty = false;
				int sumWeight = 0;
				for(Task t:tasks){
					// A null taskId stands for a subtask not yet in the list, so no entry is
					// updated.
					if(_taskId != null && t.getId().equals(_taskId)) {
						t.setWeight(_tWeight);
						isDirty = true;
					}
					sumWeight+=t.getWeight();
				}
				// With no match, the changed weight belongs to a subtask not yet listed, so it is
				// added to the sum. Example: weights 3 and 5 plus a new 5 give 13, and 5*100/13 =
				// 38.
				if(!isDirty) sumWeight += _tWeight;
				// Integer division truncates: changing a listed weight 3 to 4 next to a 5 gives
				// 4*100/9 = 44. A zero sum yields 100 instead of dividing by zero.
				int p = sumWeight == 0?100:_tWeight*100/sumWeight;
				Intent percentIntent = new Intent("action_project_weight_percent_change_callback");
				percentIntent.putExtra("percent", p);
				sendBroadcast(percentIntent);
			}
		}

	}

	Activity getActivity() {
		return this;
	}

	//删除子任务
	void deleteSubtask(String taskId) {
		// The reply arrives in returnReponse under tag_delSubTask.
		HttpServiceRequest del = HttpServiceRequest.createDelHttpRequest(
				String.format("/rest/tasks/%s", taskId), this, this, true);
		del.setTag("tag_delSubTask");
		HttpServiceManager.getInstance().startService(del);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//添加子任务
		case R.id.title_bar_right_add:
			// opt is a string of granted action codes, and containing ACTION_ADD allows adding;
			// the button is only shown when it does, but the check is made again on the click.
			if(task.getOpt().indexOf(AppConstants.ACTION_ADD) != -1){
				intent = new Intent(SubTasksActivity.this, TaskAddActivity.class);
				intent.putExtra("project_id", task.getId());
				intent.putExtra("project_name", task.getName());
				intent.putExtra("project_deadline", task.getDeadlineTime());
				intent.putExtra("isSubtask", true);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				LayoutInflater inflater = this.getLayoutInflater();
				IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.task_add_no_permit), IosAlertDialog.TYPE_WARNING);
			}
			break;
		case R.id.title_bar_right_weight:
			//设置子任务权重
			if(tasks.size()>0){
				intent = new Intent(SubTasksActivity.this, TaskWeightSettingActivity.class);
				// The cast holds because tasks is the ArrayList created at its declaration.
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
		// Registered so that ActivityHelper can find and close this screen.
		ActivityHelper.addActivity(this);

		setContentView(R.layout.activity_subtasks);

		// onCreate dereferences this extra without a null check, so the caller must pass a Task.
		task = (Task) getIntent().getSerializableExtra("task");

		setTitleRes(R.string.task_list);
		initBackButton();
		listView = (ListView) findViewById(R.id.subtasks);

		// As in the task list: add and weight only while the parent task is open (state 1) and its
		// opt grants the action.
		if(task.getState() == 1 && task.getOpt().indexOf(AppConstants.ACTION_ADD) != -1){
			findViewById(R.id.title_bar_right_add).setVisibility(View.VISIBLE);
			findViewById(R.id.title_bar_right_add).setOnClickListener(this);
		}else{
			findViewById(R.id.title_bar_right_add).setVisibility(View.GONE);
		}
		if(task.getState() == 1 && task.getOpt().indexOf(AppConstants.ACTION_EDIT) != -1){
			findViewById(R.id.title_bar_right_weight).setVisibility(View.VISIBLE);
			findViewById(R.id.title_bar_right_weight).setOnClickListener(this);
		}else{
			findViewById(R.id.title_bar_right_weight).setVisibility(View.GONE);
		}

		// 父任务信息
		((TextView) findViewById(R.id.taskNameTxt)).setText(task.getName());
		((TextView) findViewById(R.id.managerNameTxt)).setText(task.getManagerName());
		((TextView) findViewById(R.id.percentTxt)).setText(task.getCurProgress()+"%");
		((TextView) findViewById(R.id.deadlineTxt)).setText(
				TimeFormatter.formatDate(task.getDeadlineTime(), "yyyy-MM-dd") + "截止");

		adapter = new ChildTaskListAdapter(SubTasksActivity.this,
				R.layout.activity_child_task_list_item, tasks);
		listView.setAdapter(adapter);

		listView.setOnItemLongClickListener(new SubTasksLongClickListener(this));

		//注册修改子任务权重的广播接受器
		weightReceiver = new SubTaskWeightChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_project_subtask_weight_change");
		// RECEIVER_NOT_EXPORTED exists from API 33; not exported limits the receiver to broadcasts
		// sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(weightReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(weightReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An IllegalArgumentException from a receiver that is not registered is ignored.
		try {
			unregisterReceiver(weightReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so subtasks added or edited in TaskAddActivity appear on return.
		if(task != null){
			HttpServiceRequest get = HttpServiceRequest
					.createGetHttpRequest(
							String.format("/rest/subtask/%s", task.getId()),
							this, this, true);
			get.setTag("tag_subTaskList");
			HttpServiceManager.getInstance().startService(get);
		}
	}

	@Override
	public void returnReponse(Dialog dialog, String tag, Object object) throws Exception {
		if("tag_subTaskList".equals(tag)){
			Type type = new SubTasksListTypeToken(this).getType();
			// Gson cannot see generic types at runtime, so the token's Type tells it that data is
			// a list of Task.
			ResultBean<List<Task>> result = new Gson().fromJson(object.toString(), type);
			// The adapter keeps its own list, so tasks and the adapter are refilled in the same
			// order; SubTasksLongClickListener indexes tasks with the list position.
			tasks.clear();
			if(result.getData() != null) tasks.addAll(result.getData());
			adapter.notifyDataSetChanged();
			// The dialog may be null; it is dismissed only after the list is updated.
			if(dialog!=null) dialog.dismiss();
		}else if ("tag_delSubTask".equals(tag)){
			//删除子任务
			tasks.remove(selectedTask);
			adapter.notifyDataSetChanged();
			if(dialog!=null) dialog.dismiss();
		}
	}

}
