/*
 * Shows a list of Task rows with a priority icon, name, manager, deadline, percentage and progress
 * bar, and lets the user change the priority by tapping the icon when the task allows editing.
 * getView fills each row through a cached view holder. For editable tasks it attaches a
 * TaskListPriorityClickListener, which records the position in clickedPosition and posts a request
 * with this adapter as callback. returnReponse decodes the server's new priority, writes it into
 * the task at clickedPosition and redraws the list.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 任务列表
 */
public final class TaskListAdapter extends ArrayAdapter<Task> implements ICallBackService {
	Context context;
    /**
     * Set by the click listener before each request and read by returnReponse; only the most
     * recent tap is kept.
     */
    int clickedPosition;

	/**
	 * textViewResourceId is ignored; rows always use activity_tasks_list_item.
	 */
	public TaskListAdapter(final Context context, final int textViewResourceId,
			final List<Task> objects) {
		super(context, R.layout.activity_tasks_list_item, objects);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		TaskViewHolder holder;
		Task task = getItem(position);
		
		// With no row to reuse, a row is inflated and its children are kept in a holder tagged on
		// the view, so later reuse skips the lookups.
		if (convertView == null) {
			holder = new TaskViewHolder();
			View v = LayoutInflater.from(context).inflate(
					R.layout.activity_tasks_list_item, null);
			holder.priorityImage = (ImageView) v.findViewById(R.id.priorityImg);
			holder.percentText = (TextView) v.findViewById(R.id.percentTxt);
			holder.nameText = (TextView) v.findViewById(R.id.taskNameTxt);
			holder.managerText = (TextView) v.findViewById(R.id.managerTxt);
			holder.progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			holder.deadlineText = (TextView) v.findViewById(R.id.deadTimeTxt);

			v.setTag(holder);
			convertView = v;
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		
		int priorityResource = R.drawable.icon_mark_monster_grey_l;
		// Priority 0 to 3 maps to grey, green, yellow and red; any other value, such as 7, shows
		// grey.
		switch (task.getPriority()) {
		case 0 : 
			priorityResource = R.drawable.icon_mark_monster_grey_l;
			break;
		case 1 : 
			priorityResource = R.drawable.icon_mark_monster_green_l;
			break;
		case 2 : 
			priorityResource = R.drawable.icon_mark_monster_yellow_l;
			break;
		case 3 : 
			priorityResource = R.drawable.icon_mark_monster_red_l;
			break;
		default: priorityResource = R.drawable.icon_mark_monster_grey_l;
		}
		holder.priorityImage.setImageResource(priorityResource);
		// Only tasks whose opt contains ACTION_EDIT get a click listener, so other tasks cannot
		// change priority from this list. A recycled row loses the listener of the task it showed.
		if (task.getOpt().indexOf(AppConstants.ACTION_EDIT) >= 0) {	// 如果有变更优先级的权限
			holder.priorityImage.setOnClickListener(new TaskListPriorityClickListener(this, position, task));
		} else {
			holder.priorityImage.setOnClickListener(null);
		}
		
		holder.percentText.setText(task.getCurProgress() + "%");
		// The deadline is read as epoch milliseconds and shown as two-digit month and day in the
		// default time zone, without the 止 suffix that the project list adds.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		Date date = new Date(task.getDeadlineTime());
		String dateStr = sdf.format(date);
		holder.deadlineText.setText(dateStr);
		holder.progressBar.setProgress(task.getCurProgress());
		holder.progressBar.setSecondaryProgress(task.getPlanProgress());
		// Delay takes precedence: a delayed task at 100 stays red, an on-time task at 100 is blue,
		// and every other task is green.
		if(task.isDelay()) {
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_red) );
		}else if(task.getCurProgress() == 100) {
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_blue) );
		}else {
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_green) );
		}
		holder.nameText.setText(task.getName());
		holder.managerText.setText(task.getManagerName());
		
		return convertView;
	}

	final class TaskViewHolder {
		ImageView priorityImage;
		TextView percentText;
		TextView nameText;
		TextView managerText;
		ProgressBar progressBar;
		TextView deadlineText;
	}

	@Override
	public void returnReponse(final Dialog progressDlg, final String tag, final Object result) throws Exception {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		// Other tags are ignored, and the dialog is then left open.
		if ("tag_modify_task_priority".equals(tag)) {
			Type priorityType = new TaskPriorityTypeToken().getType();
			ResultBean<Integer> bean = gson.fromJson(
							result.toString(), priorityType);
			int ret = bean.getData();
			// The new priority comes only from the reply, since the request held just the task id.
			Task task = getItem(clickedPosition);
			task.setPriority(ret);
			notifyDataSetChanged();
			if (progressDlg != null) {
				progressDlg.dismiss();
			}
		}
	}

}
