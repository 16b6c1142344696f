/*
 * Form screen that creates a task or subtask, or edits an existing task when an editEntity extra
 * is present, and saves it with a POST to one of three REST paths. onCreate reads the parent id,
 * project name, project deadline and subtask flag from the intent, then either fills the fields
 * from the edited task or resets them. The weight buttons broadcast the new weight. A receiver for
 * that action (TasksActivity for tasks) answers with a percentage broadcast, which
 * WeightPercentReceiver shows in percentText. The receiver is registered once in onResume and
 * unregistered in onDestroy. Save and add-next both call submit(), and returnReponse then closes
 * the screen or clears the form for another entry, depending on addNextMode.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ApiInfoResult;
import com.zalnonia.weekreport.android.bean.ApiInfoTeam;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.TimeFormatter;
import com.zalnonia.weekreport.android.dialog.MoveMemberDialog;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加任务
 * 
 */
public class TaskAddActivity extends SuperActivity implements DatePickerDialog.OnDateSetListener,
		View.OnClickListener, MoveMemberDialog.MemberSelectListener,ICallBackService {

	/**
	 * weightText holds the weight as plain integer text, which both adjustWeight and submit read
	 * back.
	 */
	private TextView managerText,deadlineText,weightText,percentText;
	private EditText nameEdit;
	
	/**
	 * teamId is sent only when non-null, and dutyId is sent as the duty parameter. Both are
	 * overwritten together when a member is picked.
	 */
	private String teamId,dutyId;
	/**
	 * Chosen deadline in epoch milliseconds. 0 means unset, and submit rejects it.
	 */
	private long deadline;
	/**
	 * addNextMode tells returnReponse whether a successful add finishes the screen (true) or
	 * clears the form (false). isSubtask switches the parent parameter key, the add path and the
	 * weight broadcast action.
	 */
	private boolean addNextMode = true,isSubtask;
	
	/**
	 * Id of the parent: sent as projectId for a task, or as FtaskId when isSubtask is true.
	 */
	private String projectId;
	/**
	 * Upper bound for deadline in submit. It stays 0 when the intent carries no project_deadline
	 * extra.
	 */
	private long projectDeadline;
	
	private Task editTask; //编辑模式传来的编辑对象
	private WeightPercentReceiver percentReceiver; //更新百分比广播接受器
	/**
	 * Shows the percentage computed by whichever screen handled this activity's weight broadcast.
	 * A missing extra shows as 0%.
	 */
	class  WeightPercentReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("action_project_weight_percent_change_callback".equals(intent.getAction())){
				int percent = intent.getIntExtra("percent", 0);
				percentText.setText(percent+"%");
			}
		}
		
	}
	
	@Override
	public void onMemberSelected(String teamId, String dutyId, String memberName) {
		this.teamId = teamId;
		this.dutyId = dutyId;
		managerText.setText(memberName);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);

		setContentView(R.layout.activity_task_add);
		// A non-null editTask switches the screen to edit mode: title, hidden add-next button, the
		// edit REST path, and the taskId in weight broadcasts.
		editTask = (Task) getIntent().getSerializableExtra("editEntity");
		setTitleRes(R.string.task_add);
		setRightButton(R.string.save, this);
		initBackButton();

		String projectName = getIntent().getStringExtra("project_name");
		projectDeadline = getIntent().getLongExtra("project_deadline", 0l);
		projectId = getIntent().getStringExtra("project_id");
		isSubtask = getIntent().getBooleanExtra("isSubtask", false);
		
		TextView projectText = (TextView) findViewById(R.id.projectName);
		projectText.setText(projectName);
		nameEdit = (EditText) findViewById(R.id.addTaskEdit);
		managerText = (TextView) findViewById(R.id.task_manager_value);
		deadlineText = (TextView) findViewById(R.id.task_deadline_value);
		weightText = (TextView) findViewById(R.id.weight_value);
		percentText = (TextView) findViewById(R.id.task_weight_percent_value);
		
		findViewById(R.id.weight_btn_add).setOnClickListener(this);
		findViewById(R.id.weight_btn_minus).setOnClickListener(this);
		findViewById(R.id.task_manager_lay).setOnClickListener(this);
		findViewById(R.id.task_deadline_lay).setOnClickListener(this);
		findViewById(R.id.task_addNextBtn).setOnClickListener(this);

		// In edit mode only the title-bar save button is offered.
		if(editTask != null) findViewById(R.id.task_addNextBtn).setVisibility(View.GONE);
		else findViewById(R.id.task_addNextBtn).setVisibility(View.VISIBLE);

		if(editTask == null){
			resetForm();
		} else{
			//编辑模式
			setTitleRes(R.string.task_edit);
			// With teamId null, submit omits teamId unless the user picks a member again. The duty
			// is taken from the task's manager id.
			teamId = null;
			dutyId = editTask.getManagerId();
			deadline = editTask.getDeadlineTime();
			nameEdit.setText(editTask.getName());
			managerText.setText(editTask.getManagerName());
			deadlineText.setText(TimeFormatter.formatDate(deadline, "yyyy-MM-dd"));
			weightText.setText(String.valueOf(editTask.getWeight()));
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Add-next clears addNextMode, so a successful add response resets the form instead of
		// finishing. The title-bar save sets it back to true.
		case R.id.task_addNextBtn:
			submit();
			addNextMode = false;
			break;
		case R.id.title_bar_right:
			submit();
			addNextMode = true;
			break;
		case R.id.task_manager_lay:
			// Teams come from the navigation drawer's cached info result. The member dialog opens
			// only with at least one team; otherwise a toast is shown.
			ApiInfoResult result = NavigationDrawerFragment.getInfoResult();
			ArrayList<ApiInfoTeam> teams = new ArrayList<ApiInfoTeam>();
			if(result != null){
				teams = result.getTeams();
				if(teams != null && teams.size() > 0){
					MoveMemberDialog d = new MoveMemberDialog(this, teams);
					d.setListener(this);
					d.show();
				}else{
					Toast.makeText(this, "没有团队", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				Toast.makeText(this, "没有团队", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.task_deadline_lay:
			// The picker starts on the current deadline: today after resetForm, or the task's
			// deadline in edit mode.
			long time = deadline;
			if(deadline == 0l) time = deadline;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			int year = cal.get(Calendar.YEAR);
			int monthOfYear = cal.get(Calendar.MONTH);
			int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
			// The chosen date comes back through onDateSet on this activity.
			Dialog dl = new DatePickerDialog(this, TaskAddActivity.this, year,	monthOfYear, dayOfMonth);
			dl.show();
			break;
		case R.id.weight_btn_add:
			adjustWeight(true);
			break;
		case R.id.weight_btn_minus:
			adjustWeight(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 调整权重
	 */
	private void adjustWeight(boolean addOrminus){
		// The text is always written as an integer by resetForm, edit mode or this method. Any
		// other text would make parseInt throw NumberFormatException.
		int value = Integer.parseInt (weightText.getText().toString());
		if(addOrminus) value ++;
		else value --;
		// Stepping down from 1 gives 0, which is forced back to 1, so the minus button stops at 1
		// (1 → 0 → 1). There is no upper bound.
		if(value == 0){
			value = 1;
		}
		weightText.setText(value+"");
		Intent percentIntent;
		//任务 还是 子任务
		if (isSubtask)percentIntent = new Intent("action_project_subtask_weight_change");
		else percentIntent = new Intent("action_project_task_weight_change");
		// taskId is added only in edit mode. TasksActivity treats a missing id as a new task whose
		// weight joins the total.
		if(editTask != null) percentIntent.putExtra("taskId", editTask.getId());
		percentIntent.putExtra("weight", value);
		sendBroadcast(percentIntent);
	}
	
	/**
	 * Runs when add mode starts and after an add-next success. The default weight 5 matches the
	 * default the task-list receiver assumes, and the deadline is set to the current moment.
	 */
	private void resetForm(){
		nameEdit.setText("");
		managerText.setText("");
		teamId = null;
		dutyId = null;
		weightText.setText("5");
		deadline = Calendar.getInstance().getTimeInMillis();
		deadlineText.setText(TimeFormatter.formatDate(deadline, "yyyy-MM-dd"));
	}

	private void submit() {
		LayoutInflater inflater = getLayoutInflater();
		String name = nameEdit.getText().toString().trim();

		// Checks run in order: name, manager, deadline, then project deadline. The first failure
		// shows a warning and nothing is sent.
		if (name == null || name.length() == 0) {
			IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.task_name_null), IosAlertDialog.TYPE_WARNING);
			return;
		}

		String manager = managerText.getText().toString().trim();
		if (manager == null || manager.length() == 0) {
			IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.task_manager_null), IosAlertDialog.TYPE_WARNING);
			return;
		}

		if (deadline == 0) {
			IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.task_deadline_null), IosAlertDialog.TYPE_WARNING);
			return;
		}

		//截止时间不能超过项目的截止时间
		if(deadline > projectDeadline){
			// Strict comparison, so a deadline equal to projectDeadline passes. If projectDeadline
			// was left at 0, any set deadline fails here.
			IosAlertDialog.showMessage(this, inflater, getResources().getString(R.string.task_deadline_must_lessthan_parentdeadline), IosAlertDialog.TYPE_WARNING);
			return;
		}
		//权重非必填项
		String weight = weightText.getText().toString().trim();

		//提交
        Map<String,String> params = new HashMap<String,String>();  
        // The parent id goes under FtaskId for a subtask and under projectId for a task.
        if(isSubtask) params.put("FtaskId", projectId);
        else params.put("projectId", projectId); //添加任务时所对应的项目id
        params.put("taskName", name);  
        // Deadline is sent as decimal epoch milliseconds.
        params.put("deadline", deadline+"");  
        params.put("weight", weight);  
        if(teamId != null) params.put("teamId", teamId);   
        // duty is put even when dutyId is null. submit only gets here after a manager name is
        // shown, which normally means a member was picked or an edited task was loaded.
        params.put("duty", dutyId); 
		
        String apiPath = null;
        String tag = null;
        // The tag chosen here is what returnReponse receives, and it decides between finishing and
        // resetting.
        if(editTask == null){
        	//添加
        	if(isSubtask){
        		apiPath = "/rest/subtask";
        		tag = "tag_addSubTask";
        	}else{
        		apiPath = "/rest/projtask";
        		tag = "tag_addTask";
        	}
        }else{
        	//编辑
        	apiPath = "/rest/taskinfo";
        	tag = "tag_modify_taskinfo";
        	// Only the edit path identifies the task being changed.
        	params.put("taskId", editTask.getId());
        }
        HttpServiceRequest post = HttpServiceRequest.createPostMapHttpRequest(apiPath, this, this, true,params);
        post.setTag(tag);
        HttpServiceManager.getInstance().startService(post);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Covers the case where the activity is destroyed without the receiver ever having
			// been registered.
			unregisterReceiver(percentReceiver);
		} catch (IllegalArgumentException e) {
		}
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		//注册更新权重百分比默回调 (once: later resumes keep it, onDestroy unregisters it)
		if (percentReceiver == null) {
			percentReceiver = new WeightPercentReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_project_weight_percent_change_callback");
			// On API 33 and above, the NOT_EXPORTED flag limits the receiver to broadcasts from
			// this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(percentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(percentReceiver, filter);
			}
		}
	}
	
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The Calendar starts at the current moment, so seconds and milliseconds keep the clock's
		// values. The hour and minute are forced to 23:59, placing the deadline at the end of the
		// chosen day.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		deadline = cal.getTimeInMillis();
		deadlineText.setText(TimeFormatter.formatDate(deadline, "yyyy-MM-dd"));
	}


	/**
	 * 返回响应
	 */
	@Override
	public void returnReponse(Dialog dialog, String tag, Object object) throws Exception {
		// Both add tags share this branch. addNextMode true finishes the screen, and false clears
		// the form for another entry while the screen stays open.
		if("tag_addTask".equals(tag) || "tag_addSubTask".equals(tag)){
			if(addNextMode) finish(); //true finish
			else resetForm(); //false 重置表单
			if(dialog!=null) dialog.dismiss();
		}else if("tag_modify_taskinfo".equals(tag)){
			// An edit always closes the screen after a successful response.
			finish();
			if(dialog!=null) dialog.dismiss();
		}
	}
	
}
