/*
 * Lists tasks with each task's weight and its share of the total, with minus and plus buttons to
 * change the weight. totalWeight is summed in the constructor. The button listeners change a
 * task's weight, then call recalculateTotalWeight and then notifyDataSetChanged, in that order, so
 * every row's percentage is redrawn from the new total.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.project.Task;

import java.util.List;

/**
 * 修改任务比例
 */
public final class TaskWeightAdapter extends ArrayAdapter<Task> {
	private Context context;
	private List<Task> tasks;
	/**
	 * Sum of all task weights; it must be recomputed after any weight change or the percentages go
	 * stale.
	 */
	private int totalWeight;
	
	public TaskWeightAdapter(Context context, int textViewResourceId, List<Task> objects) {
		super(context, R.layout.task_weight_list_item, objects);
		this.context = context;
		this.tasks = objects;
		this.totalWeight = 0;
		
		for (Task t : objects) {
			totalWeight += t.getWeight();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		WeightViewHolder holder;
		Task t = getItem(position);
		
		if (convertView == null) {
			holder = new WeightViewHolder();
			View v = LayoutInflater.from(this.context).inflate(R.layout.task_weight_list_item, null);
			holder.nameText = (TextView) v.findViewById(R.id.nameTxt);
			holder.weightText = (TextView) v.findViewById(R.id.weightTxt);
			holder.percentText = (TextView) v.findViewById(R.id.percentTxt);
			v.setTag(holder);
			convertView = v;
		} else {
			holder = (WeightViewHolder) convertView.getTag();
		}
		// Bound on every call: a recycled row must change the task it shows now.
		convertView.findViewById(R.id.weightMinusBtn).setOnClickListener(		// 减号
				new WeightDecrementClickListener(this, t, holder));	
		convertView.findViewById(R.id.weightPlusBtn).setOnClickListener(	// 加号
				new WeightIncrementClickListener(this, t, holder));
		
		holder.nameText.setText(t.getName());	// 任务名称
		holder.weightText.setText(t.getWeight() + "");	// 权重数字
		// Integer division truncates: weights 1 and 2 give a total of 3, shown as 33% and 66%, so
		// the shares can add up to less than 100. A zero total shows 0% instead of dividing by
		// zero.
		holder.percentText.setText(totalWeight == 0 ? 0 + "%" : (t.getWeight() * 100/totalWeight) +"%");	// 占比
		
		return convertView;
	}
	
	final class WeightViewHolder {
		TextView nameText;
		TextView weightText;
		TextView percentText;
	}
	
	/**
	 * Walks the list given to the constructor, so it picks up weight changes made on those Task
	 * objects.
	 */
	final void recalculateTotalWeight() {
		totalWeight = 0;
		for (Task t : this.tasks) {
			totalWeight += t.getWeight();
		}
	}
	
}
