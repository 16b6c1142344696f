/*
 * Feeds a list of Comment objects to a ListView, one row per comment showing the sender name,
 * content and time. The list is held by reference and swapped through setComments, which also asks
 * the view to redraw. Rows are inflated once and then reused through a holder stored as the row's
 * tag.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.Comment;
import com.zalnonia.weekreport.android.bean.report.Role;

import java.util.List;

public final class CommentListAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<Comment> comments;
	
	public void setListView(ListView list){}
	public void setFormAdapter(FormExpandableAdapter adapter){}
	public void setCommentFilter(FormItemAdapter adapter){}
	public void setRole(Role role){}
	public void setTitle(String title){}
	
	public CommentListAdapter(Context context,
			List<Comment> comments){
		this.context = context;
		this.comments = comments;
	}
	
	/**
	 * Replaces the list by reference, not by copy, and notifies at once so the ListView asks
	 * getCount again and rebinds the visible rows. Passing null shows an empty list, because
	 * getCount returns 0 for null.
	 */
	public void setComments(List<Comment> comments){
		this.comments = comments;
		super.notifyDataSetChanged();
	}
	public void setHint(String hint){}
	public void setFilter(String filter){}

	@Override
	public int getCount() {
		return null == comments ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentViewHolder holder;
		
		// A recycled row already carries its holder as its tag, so only a freshly inflated row
		// needs the findViewById calls.
		if(convertView == null){
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.talkerName);
			holder.timeView = (TextView)convertView.findViewById(R.id.timeLabel);
			holder.contentView = (TextView)convertView.findViewById(R.id.content);

			convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder)convertView.getTag();
		}
		
		Comment comment = (Comment) getItem(position);
		holder.nameView.setText(comment.getSenderName());
		holder.contentView.setText(comment.getContent());
		holder.timeView.setText(comment.getTime());
		return convertView;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Caches the three TextViews of one row. It is set as that row's tag so getView can rebind a
	 * recycled row without searching its views again.
	 */
	final class CommentViewHolder{
		TextView nameView;
		TextView contentView;
		TextView timeView;
	}
}
