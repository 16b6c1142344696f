/*
 * Lets the user pick one string from a list and copies it into a given EditText. Each row shows a
 * trimmed string, and its name is wired to StringItemClickListener, which fills targetEdit and
 * closes the dialog. The dialog reuses the form-selection layouts, and every icon is drawn grey
 * until tapped.
 */
package com.zalnonia.weekreport.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

import java.util.List;

public final class StringPickerDialog extends Dialog {
	private ListView listView;
	/**
	 * Package-visible, like targetEdit, because StringItemClickListener reads both through the
	 * adapter's dialog reference.
	 */
	Context context;
	private Button cancelButton;
	
	private List<String> items;
	EditText targetEdit;
	
	final class StringPickerAdapter extends BaseAdapter {

		final class StringPickerViewHolder {
			Button selectedIcon;
			TextView nameView;
		}
		
		StringPickerDialog dialog = StringPickerDialog.this;
		
		public StringPickerAdapter() {
		}
		
		@Override
		public int getCount() {
			// A null items list is treated as empty, so the picker shows only the cancel footer.
			return dialog.items == null ? 0 : dialog.items.size();
		}

		@Override
		public Object getItem(int position) {
			return dialog.items == null ? null : dialog.items.get(position);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			
			StringPickerViewHolder viewHolder;
			
			if (view == null) {
				viewHolder = new StringPickerViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.select_form_item, null);
				viewHolder.selectedIcon = (Button) view.findViewById(R.id.currentImg);
				viewHolder.nameView = (TextView) view.findViewById(R.id.formName);
				view.setTag(viewHolder);
			} else {
				viewHolder = (StringPickerViewHolder) view.getTag(); 
			}
			
			String item = (String) getItem(i);
			// Trimmed for display; the click listener trims again when copying, so the copied text
			// has no surrounding spaces.
			viewHolder.nameView.setText(item.trim());
			viewHolder.selectedIcon.setBackgroundColor(context.getResources().getColor(R.color.myform_bg_grey));
			
			// The listener holds this holder, so on a recycled row it copies whatever text the row
			// shows at tap time.
			viewHolder.nameView.setOnClickListener(new StringItemClickListener(this, viewHolder));
			return view;
		}
	}
	
	public StringPickerDialog(Context context, List<String> items, EditText targetEdit) {
		super(context, R.style.myDialog);
		this.context = context;
		this.items = items;
		this.targetEdit = targetEdit;
		setContentView(R.layout.select_form_list);
		this.listView = (ListView) findViewById(R.id.formListView);
		this.listView.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_cancel, null));
		this.listView.setAdapter(new StringPickerAdapter());
		
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new StringPickerCancelListener(this));
	}
}
