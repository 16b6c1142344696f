/*
 * Shows a list of strings as a drop-down popup under a parent view and passes row taps to one
 * listener. The constructor builds the list view, its adapter and the PopupWindow once. addItem
 * and addItems then add to the same list and refresh the adapter. The list passed in is kept
 * without copying, so the caller's list and the menu's rows are the same object.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

import java.util.List;

/**
 * 列表选项菜单
 */
public class PopMenu {
	private Context context;
	/** 数据项 */
	private List<String> itemList;
	/** 父控件视图 */
	private View parent;
	/** 主视图 */
	private ListView listView;
	/** 弹出对象 */
	private PopupWindow popupWindow;
	
	/**
	 * Called with the tapped row's TextView and its position; while null, taps do nothing.
	 */
	OnItemClickListener listener;
	
	public PopMenu(Context context, List<String> itemList, View parent) {
		this.context = context;
		this.itemList = itemList;
		this.parent = parent;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.layout_pop_menu_list, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				TextView textView = (TextView) view.findViewById(R.id.itemName);
				if (listener != null) listener.onItemClick(textView, position);
			}
		});
		// The popup width is read from parent only once, here, so the menu has to be built after
		// parent is laid out or getWidth() gives 0.
		popupWindow = new PopupWindow(view, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets the popup react to touches outside its content, which the
		// outside-touch dismissal in showAsDropDown relies on.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	final class PopAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return itemList.size();
		}

		@Override
		public final Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(R.layout.layout_pop_menu_item, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.groupItem = (TextView) convertView.findViewById(R.id.itemName);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String item = itemList.get(position);
			viewHolder.groupItem.setText(item);
			return convertView;
		}
		final class ViewHolder {
			TextView groupItem;
		}
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	
	public void addItem(String item) {
		itemList.add(item);
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
	
	public void addItems(String[] items) {
		// All items are appended before a single notifyDataSetChanged, so the list redraws once; a
		// null array throws before anything is added.
		for (String s : items)
			itemList.add(s);
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	/** PupupWindow层指向指定的 View下方 */
	public void showAsDropDown() {
		// The window is shown 3 px below parent before being made focusable and outside-touchable,
		// and update() applies those flags to the window that is already showing.
		popupWindow.showAsDropDown(parent, 0, 3);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}
}
