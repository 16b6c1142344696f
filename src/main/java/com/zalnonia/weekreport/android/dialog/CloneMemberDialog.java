/*
 * Builds a list of clone targets with a cancel footer and wires each row's name to a
 * CloneMemberClickListener that carries that row's member. The dialog keeps the member list, the
 * item id and the FormItemAdapter listener. The adapter and the click listener reach these through
 * the outer dialog reference. setListener must be called before any row is tapped.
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
import com.zalnonia.weekreport.android.bean.common.CloneMember;

import java.util.List;

/**
 * Dialog listing clone targets. A tap closes it and hands the chosen member and itemId to
 * cloneItem.
 */
public final class CloneMemberDialog extends Dialog {

	private ListView formListView;
	private Context context;
	private Button cancelButton;
	
	private List<CloneMember.Member> members;
	/**
	 * Package-visible so CloneMemberClickListener can read it; it is stored unchanged and handed
	 * to cloneItem.
	 */
	String itemId;
	
	private FormItemAdapter listener;
	
	final class CloneMemberAdapter extends BaseAdapter{
		
		CloneMemberDialog dialog = CloneMemberDialog.this;
		
		final class CloneMemberViewHolder {
			TextView nameView;
		}

		@Override
		public int getCount() {
			// There is no null check here, so the members list passed to the constructor must not
			// be null.
			return dialog.members.size();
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
			
			CloneMemberAdapter.CloneMemberViewHolder viewHolder;
			
			// Row views are recycled: the holder is stored as the view's tag on first inflate and
			// reused later, so the text must be set again on each call.
			if (view == null) {
				viewHolder = new CloneMemberAdapter.CloneMemberViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.myform_operate_clone_dialog_item, null);
				viewHolder.nameView = (TextView) view.findViewById(R.id.formName);
				view.setTag(viewHolder);
			} else {
				viewHolder = (CloneMemberAdapter.CloneMemberViewHolder) view.getTag(); 
			}
			
			final CloneMember.Member member = dialog.members.get(i);
//			0:team; 1:self; 2:other
			switch (member.getType()) {
			case 0:
				viewHolder.nameView.setText("everyone");
				break;
			case 1:
				viewHolder.nameView.setText("you@" + member.getTeamName());
				break;
			case 2:
				viewHolder.nameView.setText(member.getTeamName());
				break;
			}
			
			// A new click listener is attached on every bind, so a recycled row always points at
			// the member it now shows.
			viewHolder.nameView.setOnClickListener(new CloneMemberClickListener(this, member));
			return view;
		}
	}
	
	public CloneMemberDialog(Context context, List<CloneMember.Member> members, String itemId) {
		super(context, R.style.myDialog);
		this.context = context;
		this.members = members;
		this.itemId = itemId;
		setContentView(R.layout.myform_operate_clone_dialog);
		this.formListView = (ListView) findViewById(R.id.formListView);
		// The cancel layout is added as a list footer, so it scrolls after the last member row.
		this.formListView.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_cancel, null));
		this.formListView.setAdapter(new CloneMemberAdapter());
		
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new CloneCancelListener(this));
	}

	public FormItemAdapter getListener() {
		return listener;
	}

	public void setListener(FormItemAdapter listener) {
		this.listener = listener;
	}
	
}
