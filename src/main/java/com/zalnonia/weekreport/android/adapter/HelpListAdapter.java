/*
 * Lists help entries as a mix of section titles and tappable sub-items, and chooses each row's
 * layout from isSubItem.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.HelpListActivity;

import java.util.List;

/**
 * 帮助信息加载listview
 */
public final class HelpListAdapter extends ArrayAdapter<HelpListActivity.HelpItem> {

	Context context;

	/**
	 * Created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater inflater;

	public HelpListAdapter(Context context, List<HelpListActivity.HelpItem> items) {
		super(context, 0, items);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		HelpListActivity.HelpItem item = getItem(position);
		View view;
		TextView textView;
		// A fresh view is inflated on every call, ignoring convertView, so a row recycled from one
		// kind is never bound as the other kind; only sub-items get a click listener.
		if (item.isSubItem()) {
			view = inflater.inflate(R.layout.helplist_item, null);
			textView = (TextView) view.findViewById(R.id.help_item);
			view.setOnClickListener(new HelpItemClickListener(this, item));
		} else {
			view = inflater.inflate(R.layout.helplist_title, null);
			textView = (TextView) view.findViewById(R.id.help_title);
		}
		// Both layouts take their text from a string resource id, so getTitleResId must return a
		// valid resource.
		textView.setText(item.getTitleResId());
		return view;
	}

}
