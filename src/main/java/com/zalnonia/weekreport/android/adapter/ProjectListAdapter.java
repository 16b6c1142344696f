/*
 * Shows a list of Project rows with a priority icon, name, creator, deadline, progress percentage
 * and a two-layer progress bar, and lets a tap on the icon change the project's priority. getView
 * fills each row through a cached view holder and attaches a ProjectPriorityClickListener. That
 * listener saves the tapped position in clickedPosition and posts a request with this adapter as
 * callback. returnReponse later decodes the new priority from the reply, stores it on the project
 * at clickedPosition and redraws the list.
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
import com.zalnonia.weekreport.android.bean.project.Project;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class ProjectListAdapter extends ArrayAdapter<Project> implements
		ICallBackService {
	Context context;
	/**
	 * Written by the click listener before each request and read when the reply arrives; a second
	 * tap before the first reply moves it to the newer row.
	 */
	int clickedPosition;

	/**
	 * textViewResourceId is ignored; rows always use project_list_item.
	 */
	public ProjectListAdapter(Context context, int textViewResourceId,
			List<Project> objects) {
		super(context, R.layout.project_list_item, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectViewHolder holder;
		Project p = getItem(position);
		
		if (convertView == null) {
			holder = new ProjectViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_list_item, null);
			holder.priorityImage = (ImageView) convertView
					.findViewById(R.id.priorityImg);
			holder.percentText = (TextView) convertView
					.findViewById(R.id.percentTxt);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.projectNameTxt);
			holder.creatorText = (TextView) convertView
					.findViewById(R.id.creatorTxt);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar_updown);
			holder.deadlineText = (TextView) convertView
					.findViewById(R.id.deadTimeTxt);

			convertView.setTag(holder);
		} else {
			holder = (ProjectViewHolder) convertView.getTag();
		}
		
		int priorityResource = R.drawable.icon_mark_monster_grey_l;
		// Priority 0 to 3 gives grey, green, yellow and red; any other value shows grey.
		switch (p.getPriority()) {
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
		holder.priorityImage.setOnClickListener(new ProjectPriorityClickListener(this, position, p));
		
		holder.percentText.setText(p.getCurProgress() + "%");
		// The deadline is read as epoch milliseconds and shown as two-digit month and day in the
		// device's default time zone, followed by 止.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		Date date = new Date(p.getDeadlineTime());
		String dateStr = sdf.format(date);
		holder.deadlineText.setText(dateStr + "止");
		// Primary progress shows current progress and secondary progress shows planned progress,
		// so both values are drawn on the one bar.
		holder.progressBar.setProgress(p.getCurProgress());
		holder.progressBar.setSecondaryProgress(p.getPlanProgress());
		// Delay takes precedence over completion: a delayed project at 100 is still red, an
		// on-time project at 100 turns blue, and every other project is green.
		if(p.isDelay()) {
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_red) );
		}else if(p.getCurProgress() == 100) {
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_blue) );
		}else {
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_green) );
		}
		holder.nameText.setText(p.getName());
		holder.creatorText.setText(p.getCreatorName());
		return convertView;
	}

	final class ProjectViewHolder {
		ImageView priorityImage;
		TextView percentText;
		TextView nameText;
		TextView creatorText;
		ProgressBar progressBar;
		TextView deadlineText;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void returnReponse(Dialog progressDlg, String tag, Object result)
			throws Exception {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		// Only replies tagged tag_modifypriority are handled; any other tag leaves the dialog
		// open.
		if ("tag_modifypriority".equals(tag)) {
			// The TypeToken keeps ResultBean<Integer> at runtime so that Gson reads data as an
			// Integer.
			Type priorityType = new ProjectPriorityTypeToken().getType();
			ResultBean<Integer> bean = gson.fromJson(
							result.toString(), priorityType);
			int ret = bean.getData();
			// The priority comes from the server reply, since the request carried only the project
			// id; redrawing then swaps the icon on that row.
			Project p = getItem(clickedPosition);
			p.setPriority(ret);
			super.notifyDataSetChanged();
			if (progressDlg != null) {
				progressDlg.dismiss();
			}
		}
	}

}
