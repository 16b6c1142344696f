/*
 * Lowers a task's weight by one when the minus button is tapped, starting from the number shown in
 * the row. It then recomputes the total and redraws every row's share.
 */
package com.zalnonia.weekreport.android.adapter;

import android.view.View;
import android.widget.TextView;

import com.zalnonia.weekreport.android.bean.project.Task;

/**
 * 点击减少权重值
 */
final class WeightDecrementClickListener implements View.OnClickListener {
	
	private TaskWeightAdapter adapter;
	private final Task task;
	private final TaskWeightAdapter.WeightViewHolder holder;

	WeightDecrementClickListener(final TaskWeightAdapter adapter, final Task task, TaskWeightAdapter.WeightViewHolder holder) {
		this.adapter = adapter;
		this.task = task;
		this.holder = holder;
	}
	
	@Override
	public void onClick(final View v) {
		TextView tv = holder.weightText;
		// Reads the displayed text rather than the task, so that text must be a plain integer; for
		// example, 1 drops to 0 and is raised back to 1.
		int curWeight = Integer.parseInt(tv.getText().toString());
		curWeight -= 1;			// 点击减少
		if (curWeight == 0) {
			curWeight = 1;		// 权重值最小为1
		}
		tv.setText(curWeight + "");
		this.task.setWeight(curWeight);
		adapter.recalculateTotalWeight();
		adapter.notifyDataSetChanged();
	}

}
