/*
 * Shows a list of Task rows, each with a priority icon, name, manager, deadline and four state
 * chips, and lets the user change a task's priority by tapping its icon. getView fills a new or
 * recycled row through a view holder and attaches a ChildTaskPriorityClickListener. That listener
 * stores the tapped position in clickedPosition and posts a request with this adapter as callback.
 * When the reply arrives, returnReponse decodes the new priority, writes it into the task at
 * clickedPosition and refreshes the list, so the position must be stored before the reply for the
 * right row to change.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.project.Task;
import com.zalnonia.weekreport.android.config.TimeFormatter;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 子任务列表 Adapter
 */
public final class ChildTaskListAdapter extends ArrayAdapter<Task> implements ICallBackService {
	
	/**
	 * Used to inflate rows, and passed by the click listener as the context of the priority
	 * request.
	 */
	Context context;
    /**
     * Set by the click listener just before a request is sent and read by returnReponse to pick
     * the task to update; only one position is held, so the latest tap decides which row a reply
     * changes.
     */
    int clickedPosition;

	/**
	 * textViewResourceId is ignored; the row layout is always activity_child_task_list_item.
	 */
	public ChildTaskListAdapter(final Context context, final int textViewResourceId, final List<Task> objects) {
		super(context, R.layout.activity_child_task_list_item, objects);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ChildTaskViewHolder holder;
		Task t = getItem(position);
		
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are cached in a holder stored as the view's tag, which lets later reuse skip the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ChildTaskViewHolder(); 
			View v = LayoutInflater.from(context).inflate(R.layout.activity_child_task_list_item, null);
			holder.priorityImage = (ImageView) v.findViewById(R.id.priorityImg);
			holder.taskNameText = (TextView) v.findViewById(R.id.taskNameTxt);		// 任务名称
			holder.managerNameText = (TextView) v.findViewById(R.id.managerNameTxt);		// 负责人
			holder.deadlineText = (TextView) v.findViewById(R.id.deadlineTxt);		// 截止时间
			holder.planText = (TextView) v.findViewById(R.id.progress_plan);		// 状态：计划
			holder.doingText = (TextView) v.findViewById(R.id.progress_doing);		// 状态：进行中
			holder.delayText = (TextView) v.findViewById(R.id.progress_delay);		// 状态：延期
			holder.doneText = (TextView) v.findViewById(R.id.progress_done);		// 状态：完成
			v.setTag(holder);
			convertView = v;
		} else {
			holder = (ChildTaskViewHolder) convertView.getTag();
		}

		// Priority 0 to 3 maps to grey, green, yellow and red icons; any other value, such as 5 or
		// -1, falls back to grey.
		int priorityResource = R.drawable.icon_mark_monster_grey_s;
		switch (t.getPriority()) {
		case 0 : 
			priorityResource = R.drawable.icon_mark_monster_grey_s;
			break;
		case 1 : 
			priorityResource = R.drawable.icon_mark_monster_green_s;
			break;
		case 2 : 
			priorityResource = R.drawable.icon_mark_monster_yellow_s;
			break;
		case 3 : 
			priorityResource = R.drawable.icon_mark_monster_red_s;
			break;
		default: priorityResource = R.drawable.icon_mark_monster_grey_s;
		}
		holder.priorityImage.setImageResource(priorityResource);
		// A new listener is attached on every call so that a recycled row sends the id and
		// position of the task it shows now.
		holder.priorityImage.setOnClickListener(new ChildTaskPriorityClickListener(this, position, t));
		
		// 截止时间
		String dateStr = TimeFormatter.formatDate(t.getDeadlineTime(), "yyyy-MM-dd");	// 添加截止时间
		holder.deadlineText.setText(dateStr + "截止");	
		// 任务名称
		holder.taskNameText.setText(t.getName());
		// 负责人
		holder.managerNameText.setText(t.getManagerName());
		// 任务状态
		// 默认置为反显
		holder.planText.setBackgroundResource(R.drawable.rounded_corner_progress_default);
		holder.planText.setTextColor(getContext().getResources().getColor(R.color.dropgray));
		holder.doingText.setBackgroundResource(R.drawable.rounded_corner_progress_default);
		holder.doingText.setTextColor(getContext().getResources().getColor(R.color.dropgray));
		holder.delayText.setBackgroundResource(R.drawable.rounded_corner_progress_default);
		holder.delayText.setTextColor(getContext().getResources().getColor(R.color.dropgray));
		holder.doneText.setBackgroundResource(R.drawable.rounded_corner_progress_default);
		holder.doneText.setTextColor(getContext().getResources().getColor(R.color.dropgray));
		
		// All four chips were first reset to grey so a recycled row does not keep the previous
		// task's highlight; then at most one chip is highlighted, and a state outside 0 to 3
		// leaves all four grey.
		switch (t.getState()) {
			case 0:	// 计划中
				holder.planText.setBackgroundResource(R.drawable.rounded_corner_plan);
				holder.planText.setTextColor(getContext().getResources().getColor(R.color.white));
				break;
				
			case 1:	// 进行中
				holder.doingText.setBackgroundResource(R.drawable.rounded_corner_doing);
				holder.doingText.setTextColor(getContext().getResources().getColor(R.color.white));
				break;
				
			case 2:	// 延期
				holder.delayText.setBackgroundResource(R.drawable.rounded_corner_delay);
				holder.delayText.setTextColor(getContext().getResources().getColor(R.color.white));
				break;
				
			case 3:	// 完成
				holder.doneText.setBackgroundResource(R.drawable.rounded_corner_done);
				holder.doneText.setTextColor(getContext().getResources().getColor(R.color.white));
				break;

		}
		
		return convertView;
	}

	/** 数据缓存 */
	final class ChildTaskViewHolder {
		ImageView priorityImage;
		TextView taskNameText;		// 任务名称
		TextView managerNameText;	// 负责人
		TextView deadlineText;		// 截至时间
		TextView planText;
		TextView doingText;
		TextView delayText;
		TextView doneText;
	}

	@Override
	public void returnReponse(final Dialog progressDlg, final String tag, final Object result) throws Exception {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		// Replies with any other tag are ignored, and the progress dialog is then left open.
		if ("tag_modify_task_priority".equals(tag)) {
			// The TypeToken subclass keeps the generic type ResultBean<Integer> at runtime, so
			// Gson decodes data as an Integer.
			Type priorityType = new ChildTaskPriorityTypeToken().getType();
			ResultBean<Integer> bean = gson.fromJson(result.toString(), priorityType);
			int ret = bean.getData();
			// The server's value becomes the task's priority, since the request sent only the task
			// id; a reply whose data is 2 turns that row's icon yellow once notifyDataSetChanged
			// redraws the rows.
			Task t = getItem(clickedPosition);
			t.setPriority(ret);
			notifyDataSetChanged();
			if (progressDlg != null) {
				progressDlg.dismiss();
			}
		}
	}

}
