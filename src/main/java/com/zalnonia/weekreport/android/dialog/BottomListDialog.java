/*
 * Shows a list of strings as a full-width sheet pinned to the bottom of the screen, one row per
 * string, with taps routed through BottomItemClickListener to an optional BottomItemListener. The
 * window height is computed from the item count instead of being measured. Rows whose text equals
 * the delete string resource are drawn in the highlight colour.
 */
package com.zalnonia.weekreport.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

import java.util.List;

public final class BottomListDialog extends Dialog{
	private ListView listView;
	private Context context;
	
	/**
	 * Package-visible so BottomItemClickListener can read it; while it is null, a tap only
	 * recolours the row.
	 */
	BottomItemListener itemListener;
	
	public interface BottomItemListener {
		void onItemClick(View view, int position);
	};
	
	/**
	 * The context must be an Activity, because the display size is read through its window manager
	 * and any other context fails the cast.
	 */
	public BottomListDialog(Context context, List<String> items) {
		super(context, R.style.bottomDialog);
		this.context = context;
		
		setContentView(R.layout.layout_operate_bottom_dialog);
		this.listView = (ListView) findViewById(R.id.dataListView);
		this.listView.setAdapter(new BottomListAdapter(items));
		this.listView.setOnItemClickListener(new BottomItemClickListener(this, context));
		
		this.setCanceledOnTouchOutside(true);
		
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用 
		int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_item_height);
		int itemMargin = context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_item_margin);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = d.getWidth(); // 宽度
		// Height is the item count times row height plus the count times margin; e.g. 3 items with
		// 48px rows and 1px margins give 3*48 + 3*1 = 147px.
		params.height = items.size() * itemHeight + items.size() * itemMargin;	// 高度
		this.getWindow().setAttributes(params);
	}

	public void setItemListener(BottomItemListener itemListener) {
		this.itemListener = itemListener;
	}

	
	final class BottomListAdapter extends BaseAdapter {
		private List<String> items;
		private BottomListDialog dialog = BottomListDialog.this;
		
		public BottomListAdapter(List<String> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A fresh row is inflated on each call and the recycled view is not reused, so every
			// row starts from the layout's defaults.
			view = LayoutInflater.from(dialog.context).inflate(R.layout.layout_operate_bottom_dialog_item, null);
			TextView operateName = (TextView) view.findViewById(R.id.operateName);
			operateName.setText(items.get(i));
			if (context.getResources().getString(R.string.bottom_dialog_item_delete).equals(items.get(i))) {
				operateName.setTextColor(context.getResources().getColor(R.color.bottom_dialog_item_text_color_on));
			} else {
				operateName.setTextColor(context.getResources().getColor(R.color.bottom_dialog_item_text_color_normal));
			}
			return view;
		}
		
	}
	
}
