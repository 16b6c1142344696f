/*
 * Shows the forms a form item can be moved to, marks the form it is in now with the highlight
 * colour, and wires each name to SelectFormClickListener. The constructor drops the on-hold plans
 * form from the list before the adapter is set. The adapter reads templates, currentFormId and
 * formItem through its dialog reference.
 */
package com.zalnonia.weekreport.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.FormItemAdapter;
import com.zalnonia.weekreport.android.bean.common.FormList.TemplateItem;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.config.AppConstants;

import java.util.Iterator;
import java.util.List;

public final class SelectFormDialog extends Dialog {
	private ListView formListView;
	private Context context;
	private Button cancelButton;
	
	private List<TemplateItem> templates;
	FormItem formItem;
	/**
	 * Id of the form that holds the item now; it decides which row is highlighted and whether a
	 * tap moves anything.
	 */
	String currentFormId;
	
	private FormItemAdapter listener;
	
	final class SelectFormAdapter extends BaseAdapter {

		final class SelectFormViewHolder {
			Button selectedIcon;
			TextView nameView;
		}
		
		SelectFormDialog dialog = SelectFormDialog.this;
		
		public SelectFormAdapter() {
		}
		
		@Override
		public int getCount() {
			return dialog.templates.size();
		}

		@Override
		public Object getItem(int position) {
			return dialog.templates.get(position);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			
			SelectFormViewHolder viewHolder;
			
			// Rows are recycled through a holder kept in the view tag, so both the text and the
			// icon colour are set again on every bind.
			if (view == null) {
				viewHolder = new SelectFormViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.select_form_item, null);
				viewHolder.selectedIcon = (Button) view.findViewById(R.id.currentImg);
				viewHolder.nameView = (TextView) view.findViewById(R.id.formName);
				view.setTag(viewHolder);
			} else {
				viewHolder = (SelectFormViewHolder) view.getTag(); 
			}
			
			TemplateItem item = (TemplateItem) getItem(i);
			viewHolder.nameView.setText(item.getName());
			if (dialog.currentFormId.equals(item.getFormId())) {
				viewHolder.selectedIcon.setBackgroundColor(context.getResources().getColor(R.color.menu_background));
			} else {
				viewHolder.selectedIcon.setBackgroundColor(context.getResources().getColor(R.color.myform_bg_grey));
			}
			
			viewHolder.nameView.setOnClickListener(new SelectFormClickListener(this, item));
			return view;
		}
	}
	
	public SelectFormDialog(Context context, List<TemplateItem> templates, String currentFormId, FormItem formItem) {
		super(context, R.style.myDialog);
		this.context = context;
		this.templates = templates;
		this.currentFormId = currentFormId;
		this.formItem = formItem;

		// Removes the first entry whose form id equals FORM_PLANS_ON_HOLD from the caller's own
		// list, then breaks out at once, so the iterator is not advanced after the list has
		// changed.
		Iterator<TemplateItem> itr = templates.iterator();
		while (itr.hasNext()) {
			TemplateItem item = itr.next();
			if (item.getFormId().equals(AppConstants.FORM_PLANS_ON_HOLD)) {
				templates.remove(item);
				break;
			}
		}
		
		setContentView(R.layout.select_form_list);
		this.formListView = (ListView) findViewById(R.id.formListView);
		this.formListView.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_cancel, null));
		this.formListView.setAdapter(new SelectFormAdapter());
		
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new SelectFormCancelListener(this));
	}

	public FormItemAdapter getListener() {
		return listener;
	}

	/**
	 * Must be set before a form other than the current one is tapped, since
	 * SelectFormClickListener calls moveItem on it without a check.
	 */
	public void setListener(FormItemAdapter listener) {
		this.listener = listener;
	}
}
