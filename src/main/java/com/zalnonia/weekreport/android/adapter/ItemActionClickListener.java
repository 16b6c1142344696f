package com.zalnonia.weekreport.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.common.CloneMember;
import com.zalnonia.weekreport.android.bean.common.FormList;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.dialog.CloneMemberDialog;
import com.zalnonia.weekreport.android.dialog.MoveTeamDialog;
import com.zalnonia.weekreport.android.dialog.SelectFormDialog;
import com.zalnonia.weekreport.android.fragment.NavigationDrawerFragment;

/**
 * Handles every tap on an item row: like and comment, the option panel (done, edit, assign, clone,
 * move, delete), the "more" icon, and while editing the priority icon and the submit and cancel
 * buttons. The row's group, child and item are stored on the adapter first, because the response
 * handlers read them back.
 */
final class ItemActionClickListener implements View.OnClickListener {

	private FormItemAdapter adapter;

	private final int groupPosition;

	private final int childPosition;

	private final FormItem item;

	/**
	 * Priority shown while editing. The priority icon cycles it through 0 to 3.
	 */
	private int priority;

	private final FormItemAdapter.ItemViewHolder holder;

	private final FormEntity group;

	ItemActionClickListener(FormItemAdapter adapter, int groupPosition, int childPosition,
			FormItem item, Integer priority, FormItemAdapter.ItemViewHolder holder,
			FormEntity group) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.item = item;
		this.priority = priority;
		this.holder = holder;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedGroup = groupPosition;
		adapter.selectedChild = childPosition;
		adapter.currentItem = item;

		switch (v.getId()) {
		case R.id.likeTxt:
			// A non-empty iLiked is the id of the user's own like, which the unlike deletes.
			if (item.getiLiked() != null && !"".equals(item.getiLiked())) {
				FormItemAdapter.cancelLike(adapter, item.getiLiked());
			} else {
				FormItemAdapter.createLike(adapter, item.getItemId());
			}
			break;
		case R.id.commentTxt:
			FormItemAdapter.openComments(adapter, item, groupPosition, childPosition);
			break;
		case R.id.doneLay:
			adapter.markItemDone(item, group.getFormId());
			break;
		case R.id.delLay:
			FormItemAdapter.deleteItem(adapter, item.getItemId());
			break;
		case R.id.editLay:
			startEdit();
			break;
		case R.id.priority:
			// Only an item being edited changes its priority.
			if (holder.editOptionsLayout.getVisibility() == View.VISIBLE) {
				priority = (priority + 1) % 4;
				showPriority();
			}
			break;
		case R.id.btn_submit:
			submitEdit();
			break;
		case R.id.btn_cancel:
			endEdit();
			// Rebinding the row restores its text and priority icon.
			adapter.notifyDataSetChanged();
			break;
		case R.id.moveLay:
			// Forms of the report's owner, registered when the report was loaded.
			SelectFormDialog selectFormDialog = new SelectFormDialog(adapter.context,
					FormList.getInstance().getFormList(adapter.getOwnerId()),
					group.getFormId(), item);
			selectFormDialog.setListener(adapter);
			selectFormDialog.show();
			break;
		case R.id.assignLay:
			// The last argument comes back as assignItem's source form id.
			MoveTeamDialog moveTeamDialog = new MoveTeamDialog(adapter.context,
					NavigationDrawerFragment.getInfoResult().getTeams(), item,
					group.getFormId());
			moveTeamDialog.setListener(adapter);
			moveTeamDialog.show();
			break;
		case R.id.cloneLay:
			// Clone targets are registered under the report's team id (none for a plain member
			// of one team: the dialog then lists none). The last argument comes back as
			// cloneItem's second argument, which is sent as the item id.
			List<CloneMember.Member> targets = CloneMember.getInstance().getCloneMembers(adapter.getTeamId());
			CloneMemberDialog cloneMemberDialog = new CloneMemberDialog(adapter.context,
					targets != null ? targets : new ArrayList<CloneMember.Member>(),
					item.getItemId());
			cloneMemberDialog.setListener(adapter);
			cloneMemberDialog.show();
			break;
		case R.id.moreImg:
			adapter.getListView().showRight();
			break;
		default:
			break;
		}
	}

	/**
	 * Makes the item name editable with its plain text, and shows the submit and cancel buttons.
	 */
	private void startEdit() {
		holder.itemNameInput.setEnabled(true);
		holder.itemNameInput.setFocusable(true);
		holder.itemNameInput.setFocusableInTouchMode(true);
		holder.itemNameInput.requestFocus();
		// An assigned item shows "from" and an icon after its name; only the name is edited.
		holder.itemNameInput.setText(item.getItemName());
		holder.itemNameInput.setSelection(holder.itemNameInput.getText().length());
		holder.editOptionsLayout.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) adapter.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(holder.itemNameInput, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Sends the edited name and priority. They go in a copy of the item, which the
	 * edit_formItem_tag response copies onto the row, so a failed edit leaves the row unchanged. A
	 * blank or unchanged entry sends nothing.
	 */
	private void submitEdit() {
		String name = holder.itemNameInput.getText().toString().trim();
		endEdit();
		if (name.length() == 0
				|| (name.equals(item.getItemName()) && priority == item.getPriority())) {
			adapter.notifyDataSetChanged();
			return;
		}
		FormItem edited = new FormItem(item.getItemId(), name, item.getCreateTime());
		edited.setPriority(priority);
		adapter.currentItem = edited;
		FormItemAdapter.editItem(adapter, edited);
	}

	/**
	 * Leaves edit mode: hides the keyboard and the submit and cancel buttons.
	 */
	private void endEdit() {
		InputMethodManager imm = (InputMethodManager) adapter.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(holder.itemNameInput.getWindowToken(), 0);
		holder.itemNameInput.clearFocus();
		holder.itemNameInput.setFocusable(false);
		holder.editOptionsLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the priority icon the way the row does: the large variant for items from a task.
	 */
	private void showPriority() {
		if (item.getTaskId() != null && item.getTaskId().trim().length() > 0) {
			holder.priorityIcon.setImageResource(AppConstants.getMonsterLargeDrawableRes(priority));
		} else {
			holder.priorityIcon.setImageResource(AppConstants.getMonsterDrawableRes(priority));
		}
	}
}
