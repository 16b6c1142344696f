/*
 * Adapts a MyForm's groups (FormEntity) and their items (FormItem) to an expandable list, drawing
 * each item with its priority icon, like and comment counts and a swipe-out options panel, and
 * turning the last child of every group except on-hold into an add-item row. Item actions (create,
 * edit, delete, done, move, assign, clone, like) go out as HTTP requests with this adapter as the
 * callback, and returnReponse dispatches on the request tag to update the in-memory form and
 * redraw through refreshForm. The fields that record the pending group, child, item and form ids
 * are written before a request and read when its response arrives, so they must be set before the
 * request is sent. Counts held elsewhere are kept in step through the optional fragment,
 * TeamAdapter and PersonFormActivity hooks. Move and assign change the local lists at once, while
 * create, edit, delete and done change them only after a successful response.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.UiHelper;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.CommentsActivity;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.PersonFormActivity;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.common.CloneMember;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.bean.report.MyForm;
import com.zalnonia.weekreport.android.bean.report.Role;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.widget.MyExpandableListView;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FormItemAdapter extends BaseExpandableListAdapter implements
		ICallBackService {

	/**
	 * Package-private and not assigned in this class; returnReponse reads it to find the group
	 * that a create, edit, delete or like response applies to.
	 */
	int selectedGroup;

	/**
	 * Child index paired with selectedGroup; for a create response it is the index the new item is
	 * inserted at.
	 */
	int selectedChild;

	/**
	 * Item whose request is pending: markItemDone sets it, and the edit response copies its name
	 * and priority while the delete and done responses remove it from a list by equality.
	 */
	FormItem currentItem;

	/**
	 * Holds only the name of an item being created; the create response combines that name with
	 * the server-returned id.
	 */
	FormItem newItem = new FormItem();

	Context context;

	/**
	 * Model behind every group and child; a null form, MyForm or form list makes getGroupCount
	 * report zero groups.
	 */
	MyForm form;

	/**
	 * Optional; when set, create, delete, done, move and assign responses adjust its counts,
	 * passing savedGroupIndex and savedChildIndex back.
	 */
	private TeamAdapter formCallback;

	private PersonFormActivity personActivity;

	/**
	 * Passed unchanged to the TeamAdapter callbacks; it is not used to look up anything in this
	 * adapter's own lists.
	 */
	private int savedGroupIndex;

	/**
	 * Passed to the TeamAdapter callbacks and, for done and move responses, as the first argument
	 * of the fragment's resetFormItemCount.
	 */
	private int savedChildIndex;

	/**
	 * Form the item marked done is leaving; the done response removes the item from that group and
	 * moves counts from it to the progress form.
	 */
	private String currentFormId;

	/**
	 * Source and target of the last moveItem call, read by the move response to shift counts from
	 * one form to the other.
	 */
	private String fromFormId;

	private String toFormId;

	/**
	 * Form an assigned item left; the assign response decrements that form's count.
	 */
	private String assignFormId;

	/**
	 * getChildView calls setRightViewWidth on it for every regular row, so it must be set before
	 * any row is drawn.
	 */
	private MyExpandableListView listView;

	private MyFormFragment fragment;

	private String teamId;

	/**
	 * Compared with the current user in isEditable and in the create response; isEditable calls
	 * equals on it, so it must be set before rows are drawn during the current week.
	 */
	private String ownerId;

	public String getOwnerId() {
		return ownerId;
	}

	public void setSavedGroupIndex(final int savedGroupIndex) {
		this.savedGroupIndex = savedGroupIndex;
	}

	/**
	 * Local-only update with no request: clears the like id and decrements the count, but a count
	 * of 0 stays 0.
	 */
	public void removeLike(final int listPosition, final int childPosition) {
		final FormItem item = (FormItem) getChild(listPosition,
				childPosition);
		item.setiLiked(null);
		if (item.getLikeCount() > 0) {
			item.setLikeCount(item.getLikeCount() - 1);
		}
		refreshForm(form);
	}

	/**
	 * Local-only update: records the like id so the row draws the liked icon, and adds one to the
	 * count.
	 */
	public void addLike(final int listPosition, final int childPosition,
						final String likeId) {
		final FormItem item = (FormItem) getChild(listPosition,
				childPosition);
		item.setiLiked(likeId);
		item.setLikeCount(item.getLikeCount() + 1);

		refreshForm(form);
	}

	/**
	 * Adds one when plus is true; otherwise subtracts one but never goes below zero, so a count of
	 * 0 stays 0.
	 */
	public void updateCommentCount(final int listPosition,
			final int childPosition, final boolean plus) {
		final FormItem item = (FormItem) getChild(listPosition,
				childPosition);
		if (plus) {
			item.setComCount(item.getComCount() + 1);
		} else {
			if (item.getComCount() > 0) {
				item.setComCount(item.getComCount() - 1);
			}
		}

		refreshForm(form);
	}

	public void setFormCallback(final TeamAdapter formCallback) {
		this.formCallback = formCallback;
	}

	public void setPersonActivity(final PersonFormActivity personActivity) {
		this.personActivity = personActivity;
	}

	/**
	 * Posts a clone request; a null team or user id is sent as an empty string, and the response
	 * only shows an alert on failure, leaving the local form unchanged.
	 */
	public void cloneItem(final CloneMember.Member cloneMember, String itemId) {
		final String url = "/rest/items/clone";

		Map<String, String> params = new HashMap<String, String>();
		params.put("itemId", itemId);
		params.put("type", String.valueOf(cloneMember.getType()));
		params.put("teamId",
				cloneMember.getTeamId() == null ? ""
						: cloneMember.getTeamId());
		params.put(
				"userId",
				cloneMember.getUserId() == null ? ""
						: cloneMember.getUserId());
		params.put("tokenId", AppConstants.currentName);

		final HttpServiceRequest request = HttpServiceRequest
				.createPostMapHttpRequest(url, context, this, true, params);

		request.setTag("clone_form_item_tag");

		HttpServiceManager.getInstance().startService(request);

	}

	/**
	 * Stores the item and its form for the response handler; nothing is moved locally until the
	 * server reports success.
	 */
	public void markItemDone(final FormItem item, final String formId) {
		this.currentItem = item;
		this.currentFormId = formId;

		final String url = "/rest/items/done";

		Map<String, String> params = new HashMap<String, String>();
		params.put("itemId", item.getItemId());
		params.put("tokenId", AppConstants.currentName);

		final HttpServiceRequest request = HttpServiceRequest
				.createPostMapHttpRequest(url, context, this, true, params);

		request.setTag("done_form_item_tag");

		HttpServiceManager.getInstance().startService(request);
	}

	/**
	 * Sends the move request and then updates the local lists at once without waiting; the
	 * response only shifts the counts, using the ids stored here.
	 */
	public void moveItem(final FormItem item, final String fromFormId,
			final String targetFormId) {
		this.fromFormId = fromFormId;
		this.toFormId = targetFormId;

		final String url = "/rest/items/move";

		Map<String, String> params = new HashMap<String, String>();
		params.put("itemId", item.getItemId());
		params.put("targetFormId", targetFormId);
		params.put("tokenId", AppConstants.currentName);

		final HttpServiceRequest request = HttpServiceRequest
				.createPostMapHttpRequest(url, context, this, true, params);

		request.setTag("move_form_item_tag");

		HttpServiceManager.getInstance().startService(request);

		// Removes the item from the source group and inserts it into the target group, redrawing
		// once after the loop.
		for (FormEntity entity : this.form.getMyForm().getFormList()) {
			if (entity.getFormId().equals(fromFormId)) {
				entity.getItemList().remove(item);
			} else if (entity.getFormId().equals(targetFormId)) {
				// Inserts one position before the end. In groups other than on-hold, the last
				// child is drawn as the add-item row, so this keeps that row last. The on-hold
				// group has no such row, so the item goes at its end.
				entity.getItemList().add(AppConstants.FORM_PLANS_ON_HOLD.equals(targetFormId)
						? entity.getItemList().size() : entity.getItemList().size() - 1,
						item);
			}
		}

		refreshForm(form);
	}

	public void setFragment(final MyFormFragment fragment) {
		this.fragment = fragment;
	}

	public void setListView(final MyExpandableListView listView) {
		this.listView = listView;
	}

	public void setOwnerId(final String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * Removes the item from its source group right away; the loop stops at the first group whose
	 * id matches, and the response only decrements counts.
	 */
	public void assignItem(final String fromFormId, final FormItem item,
			final String userId, final String teamId) {

		this.assignFormId = fromFormId;

		final String url = "/rest/items/assign";

		Map<String, String> params = new HashMap<String, String>();
		params.put("itemId", item.getItemId());
		params.put("teamId", teamId);
		params.put("userId", userId);
		params.put("tokenId", AppConstants.currentName);

		final HttpServiceRequest request = HttpServiceRequest
				.createPostMapHttpRequest(url, context, this, true, params);

		request.setTag("assign_form_item_tag");

		HttpServiceManager.getInstance().startService(request);

		for (FormEntity entity : this.form.getMyForm().getFormList()) {
			if (entity.getFormId().equals(fromFormId)) {
				entity.getItemList().remove(item);
				break;
			}
		}

		refreshForm(form);

	}

	public String getTeamId() {
		return teamId;
	}

	public void setSavedChildIndex(final int savedChildIndex) {
		this.savedChildIndex = savedChildIndex;
	}

	public void setTeamId(final String teamId) {
		this.teamId = teamId;
	}

	public MyExpandableListView getListView() {
		return listView;
	}

	public FormItemAdapter(final Context context, final MyForm form) {
		this.context = context;
		this.form = form;
	}

	/**
	 * Returns null when the group's entity or item list is null; callers such as getChildView then
	 * cast and use the result directly.
	 */
	@Override
	public Object getChild(final int listPosition, final int childPosition) {
		FormEntity entity = this.form.getMyForm().getFormList()
				.get(listPosition);
		return entity != null && entity.getItemList() != null ? entity
				.getItemList().get(childPosition) : null;

	}

	@Override
	public long getChildId(final int listPosition, final int childPosition) {
		return 0;
	}

	/**
	 * Binds a single item row; the last child of any group other than on-hold becomes the add-item
	 * row, and every other child gets the full layout with counts, icons and the options panel.
	 */
	@Override
	public View getChildView(final int listPosition,
			final int childPosition, final boolean isLastChild,
			View convertView, final ViewGroup parent) {
		FormEntity groupItem = (FormEntity) getGroup(listPosition);
		final FormItem childItem = (FormItem) getChild(listPosition,
				childPosition);
		final Integer priority = childItem.getPriority();

		ItemViewHolder holder;

		// First use of a row view inflates the layout and caches its subviews in an ItemViewHolder
		// stored as the tag; a recycled view reuses the cached holder.
		if (convertView == null) {
			holder = new ItemViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.myform_form_item_new, null);

			holder.addItemLayout = convertView.findViewById(R.id.addItemInclude);
			holder.addItemInput = (EditText) convertView.findViewById(R.id.addItem);

			holder.priorityIcon = (ImageView) convertView.findViewById(R.id.priority);
			holder.itemNameInput = (EditText) convertView.findViewById(R.id.formItemName);

			holder.editOptionsLayout = convertView.findViewById(R.id.editLayOpt);
			holder.delayText = (TextView) convertView.findViewById(R.id.delayTxt);
			holder.divider = convertView.findViewById(R.id.lineView0);
			holder.createTimeText = (TextView) convertView.findViewById(R.id.createTime);
			holder.likeText = (TextView) convertView.findViewById(R.id.likeTxt);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.commentTxt);

			holder.submitButton = (ImageView) convertView.findViewById(R.id.btn_submit);

			holder.cancelButton = (ImageView) convertView.findViewById(R.id.btn_cancel);

			holder.topLayout = convertView.findViewById(R.id.topLay);
			holder.bottomLayout = convertView.findViewById(R.id.bottomLay);

			holder.leftLayout = convertView.findViewById(R.id.leftLay);

			holder.rightLayout = convertView.findViewById(R.id.rightLay);

			holder.doneLayout = convertView.findViewById(R.id.doneLay);
			holder.editLayout = convertView.findViewById(R.id.editLay);
			holder.assignLayout = convertView.findViewById(R.id.assignLay);
			holder.cloneLayout = convertView.findViewById(R.id.cloneLay);
			holder.moveLayout = convertView.findViewById(R.id.moveLay);
			holder.deleteLayout = convertView.findViewById(R.id.delLay);

			holder.boundLine = (ImageView) convertView.findViewById(R.id.boundLine);

			holder.moreIcon = (ImageView) convertView.findViewById(R.id.moreImg);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Listeners are created anew on every bind because they capture this row's positions and
		// item; a recycled view would otherwise act on the row it showed before.
		final ItemCreateListener itemCreateListener = new ItemCreateListener(
				this, listPosition, childPosition, groupItem);

		holder.addItemInput.setOnEditorActionListener(itemCreateListener);

		final ItemActionClickListener actionClickListener = new ItemActionClickListener(
				this, listPosition, childPosition, childItem, priority,
				holder, groupItem);

		holder.priorityIcon.setOnClickListener(actionClickListener);

		holder.deleteLayout.setOnClickListener(actionClickListener);
		holder.editLayout.setOnClickListener(actionClickListener);

		holder.moveLayout.setOnClickListener(actionClickListener);

		holder.doneLayout.setOnClickListener(actionClickListener);
		holder.assignLayout.setOnClickListener(actionClickListener);
		holder.cloneLayout.setOnClickListener(actionClickListener);

		holder.likeText.setOnClickListener(actionClickListener);
		holder.commentText.setOnClickListener(actionClickListener);

		holder.submitButton.setOnClickListener(actionClickListener);

		holder.cancelButton.setOnClickListener(actionClickListener);

		holder.moreIcon.setOnClickListener(actionClickListener);

		// Add-item row: the on-hold group has no such row, so its last child is drawn as a normal
		// item.
		if (isLastChild
				&& !AppConstants.FORM_PLANS_ON_HOLD.equals(groupItem
						.getFormId())) {
			holder.topLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);

			// The add input shows only when the viewed week is the current one and the user may
			// edit; the options panel is given zero width and hidden, so swiping shows nothing.
			if (isWithinCurrentWeek() && isEditable()) {
				holder.addItemLayout.setVisibility(View.VISIBLE);
				holder.boundLine.setVisibility(View.VISIBLE);

				final int dimen = context.getResources().getDimensionPixelSize(R.dimen.myform_item_boundLine_height);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, dimen);
				lp.setMargins(0, 0, 0, 0);
				holder.boundLine.setLayoutParams(lp);

				LayoutParams rp = new LayoutParams(0, LayoutParams.FILL_PARENT);

				holder.rightLayout.setLayoutParams(rp);
				holder.rightLayout.setVisibility(View.GONE);
			} else {
				holder.addItemLayout.setVisibility(View.GONE);
				holder.boundLine.setVisibility(View.GONE);

				// (width << 3) / 10 is 80% of the screen width with integer division. For example,
				// 720 gives 5760 / 10 = 576.
				LayoutParams rp = new LayoutParams((context.getResources().getDisplayMetrics().widthPixels << 3) / 10, 0);

				holder.rightLayout.setLayoutParams(rp);
				holder.rightLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// Regular row: the options panel takes 80% of the screen width, computed the same way
			// as in the branch above.
			LayoutParams rp = new LayoutParams((context.getResources().getDisplayMetrics().widthPixels << 3) / 10, LayoutParams.FILL_PARENT);

			holder.rightLayout.setLayoutParams(rp);
			holder.rightLayout.setVisibility(View.VISIBLE);

			holder.topLayout.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.addItemLayout.setVisibility(View.GONE);

			final int dimen = context.getResources().getDimensionPixelSize(R.dimen.myform_item_boundLine_height);

			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, dimen);
			// Regular rows inset the separator 46 pixels from the left, while the add-item row
			// draws it full width with no margin.
			lp.setMargins(46, 0, 0, 0);

			holder.boundLine.setLayoutParams(lp);

			LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			holder.leftLayout.setLayoutParams(lp2);

			int priorityNum = childItem.getPriority();

			// Items tied to a task (a non-blank taskId) use the large priority icon, and all
			// others the normal one, both chosen from the priority number.
			if (childItem.getTaskId() != null && childItem.getTaskId().trim().length() > 0) {
				holder.priorityIcon.setImageResource(AppConstants.getMonsterLargeDrawableRes(priorityNum));
			} else {
				holder.priorityIcon.setImageResource(AppConstants.getMonsterDrawableRes(priorityNum));
			}

			holder.createTimeText.setText(childItem.getCreateTimeStr());

			holder.likeText.setText(String.valueOf(childItem.getLikeCount()));

			Drawable d;

			// An item counts as liked only when iLiked is neither null nor empty, so both
			// removeLike's null and cancel_like's empty string draw the unliked icon.
			if (childItem.getiLiked() != null
					&& !"".equals(childItem.getiLiked())) {
				d = context.getResources().getDrawable(R.drawable.icon_like_on);
			} else {
				d = context.getResources().getDrawable(R.drawable.like_img);
			}

			// setCompoundDrawables draws a drawable within its bounds, so the bounds are set to
			// the minimum size first; without them the icon would not appear.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

			holder.likeText.setCompoundDrawables(d, null, null, null);

			holder.commentText.setText(String.valueOf(childItem.getComCount()));

			// The comment icon switches to its "on" form once the item has at least one comment.
			if (childItem.getComCount() > 0) {
				d = context.getResources().getDrawable(R.drawable.icon_comment_on);
			} else {
				d = context.getResources().getDrawable(R.drawable.comment_img);
			}

			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

			holder.commentText.setCompoundDrawables(d, null, null, null);

			if (childItem.isdelay) {
				holder.delayText.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.delayText.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			}

			holder.itemNameInput
					.setOnFocusChangeListener(new ItemFocusChangeListener(this));

			String formId = ((FormEntity) getGroup(listPosition)).getFormId();

			// Options panel for editable rows in the current week; the list view is told the same
			// width so its swipe reveals exactly the panel.
			if (isWithinCurrentWeek() && isEditable()) {
				int optionsWidth = (context.getResources().getDisplayMetrics().widthPixels << 3) / 10;

				// The done action is hidden in the progress form, since marking an item done moves
				// it into that form.
				if (AppConstants.FORM_PROGRESS_KEY.equals(formId)) {
					holder.doneLayout.setVisibility(View.GONE);
				} else {
					holder.doneLayout.setVisibility(View.VISIBLE);
				}
				// Delete and edit are hidden when the item is delayed, assigned by someone other
				// than the current user, or is a this-plan item carried from last week; for
				// example, an item assigned to user A hides them while user B views it.
				if (childItem.isIsdelay()
						|| (childItem.isAssigned() && !AppConstants.currentUser
								.getUserId()
								.equals(childItem.getAssignid()))
						|| (AppConstants.FORM_THIS_PLAN.equals(formId) && childItem
								.isLastWeek())) {
					holder.deleteLayout.setVisibility(View.GONE);
					holder.editLayout.setVisibility(View.GONE);
				} else {
					holder.deleteLayout.setVisibility(View.VISIBLE);
					holder.editLayout.setVisibility(View.VISIBLE);
				}

				LayoutParams lp3 = new LayoutParams(optionsWidth, LayoutParams.FILL_PARENT);
				holder.rightLayout.setLayoutParams(lp3);

				this.listView.setRightViewWidth(optionsWidth);

				holder.moreIcon.setVisibility(View.VISIBLE);

			} else {
				// Read-only rows get a zero-width panel and a zero swipe width, and the name field
				// is disabled.
				LayoutParams lp3 = new LayoutParams(0, LayoutParams.FILL_PARENT);

				holder.rightLayout.setLayoutParams(lp3);

				this.listView.setRightViewWidth(0);

				holder.itemNameInput.setEnabled(false);

				holder.moreIcon.setVisibility(View.GONE);
			}

			// Assigned items read as name, two spaces, the "from" label, the assigner's name and,
			// when task and project are set, two spaces and the project name.
			if (childItem.isAssigned) {
				String taskMsg = "";

				if (childItem.getTaskId() != null
						&& childItem.getProjName() != null) {
					taskMsg = "  " + childItem.getProjName();
				}

				holder.itemNameInput.setText(childItem.getItemName() + "  "
						+ context.getResources().getString(R.string.myform_from)
						+ childItem.getAssignName() + taskMsg);

				Editable editable = holder.itemNameInput.getEditableText();

				// Placeholder text whose first six characters are replaced on screen by the allot
				// icon; the span stops one short of the end, so the final space remains as a gap
				// after the icon.
				SpannableString imageText = new SpannableString("Taghh  ");

				Drawable allotImg = context.getResources().getDrawable(R.drawable.icon_allot);

				allotImg.setBounds(0, -AppConstants.getAvatarSize(),
						allotImg.getIntrinsicWidth(),
						allotImg.getIntrinsicHeight());

				ImageSpan span = new ImageSpan(allotImg, ImageSpan.ALIGN_BASELINE);

				imageText.setSpan(span, 0, imageText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Inserts the icon right after the name and its two spaces, so for a name of 3
				// characters it goes in at index 5, just before the "from" label.
				editable.insert(childItem.getItemName().length() + 2,
						imageText);
			} else {
				holder.itemNameInput.setText(childItem.getItemName());
			}
		}

		return convertView;
	}

	/**
	 * Out-of-range group positions report no children instead of reaching into the list.
	 */
	@Override
	public int getChildrenCount(final int listPosition) {
		if (listPosition < 0
				|| listPosition >= form.getMyForm().getFormList().size()) {
			return 0;
		}

		FormEntity entity = form.getMyForm().getFormList()
				.get(listPosition);

		return entity.getItemList().size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return this.form.getMyForm().getFormList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return form == null
				|| form.getMyForm() == null
				|| (form.getMyForm() != null && form.getMyForm().getFormList() == null) ? 0
				: form.getMyForm().getFormList().size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return 0;
	}

	/**
	 * Always inflates a fresh header view, ignoring convertView, so nothing from a previous group
	 * can carry over.
	 */
	@Override
	public View getGroupView(final int listPosition,
			final boolean isExpanded, View convertView, final ViewGroup parent) {

		convertView = LayoutInflater.from(context).inflate(R.layout.myform_form_list_new, null);

		TextView formName = (TextView) convertView
				.findViewById(R.id.formName);
		TextView formDescribe = (TextView) convertView
				.findViewById(R.id.formNameDescribe);

		FormEntity entity = (FormEntity) getGroup(listPosition);
		formName.setText(entity.getFormName());

		// The description text and its colour are both looked up in AppConstants by the group's
		// form id.
		formDescribe.setText(AppConstants.getFormNameStringRes(entity.getFormId()));
		formDescribe.setTextColor(context.getResources().getColor(AppConstants.getFormNameColorRes(entity.getFormId())));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(final int listPosition,
			final int childPosition) {
		return true;
	}

	/**
	 * Handles every response this adapter requested, matching on the tag set when the request was
	 * built; each branch parses a ResultBean with Gson, updates the form on success or shows an
	 * alert on failure, and then dismisses the progress dialog if one was given. A tag that
	 * matches no branch does nothing, and its dialog is left open.
	 */
	@Override
	public void returnReponse(final Dialog progressDialog, final String tag,
			final Object data) throws Exception {
		Type returnType;
		ResultBean resultBean;
		final Gson gson = new Gson();

		// Create: a new FormItem is built from the returned id, newItem's name and the current
		// time, with priority 0.
		if ("createItem_tag".equals(tag)) {
			returnType = new ResultStringTypeToken1(this)
					.getType();

			resultBean = gson.fromJson(data.toString(),
					returnType);

			if (AppConstants.STATUS_SUCCESS.equals(resultBean.getStatus())) {
				String itemId = (String) resultBean.getData();
				Date now = new Date();

				FormItem item = new FormItem(itemId, this.newItem.getItemName(), now.getTime());

				item.setType(FormItem.TYPE_ITEM);
				item.setPriority(0);

				// When the current user is not the form's owner, the new item is marked as
				// assigned by the current user, so it draws with the "from" label and icon.
				if (!AppConstants.currentUser.getUserId().equals(this.ownerId)) {
					item.setAssigned(true);
					item.setAssignid(AppConstants.currentUser
							.getUserId());
					item.setAssignName(AppConstants.currentUser
							.getUserName());
				}

				FormEntity entity = (FormEntity) getGroup(this.selectedGroup);

				// Inserted at selectedChild, which pushes the child at that index and every later
				// child down by one.
				entity.getItemList().add(this.selectedChild, item);

				refreshForm(form);

				// Each optional listener is told that this form gained one item.
				if (this.fragment != null) {
					this.fragment.resetFormItemCount(0, entity.getFormId(), true);
				}

				if (this.formCallback != null) {
					this.formCallback.adjustFormCount(
							this.savedGroupIndex, this.savedChildIndex,
							entity.getFormId(), true);
				}

				if (this.personActivity != null) {
					this.personActivity.updateItemCount(entity.getFormId(), true);
				}
			} else {
				UiHelper.createAlert(
						context, 1, resultBean.getErrorMsg(),
						R.string.dialog_confirm, new DismissDialogListener1(this)).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if ("edit_formItem_tag".equals(tag)) {
			returnType = new ResultStringTypeToken2(this).getType();

			resultBean = gson.fromJson(data.toString(), returnType);

			// Edit: the server returns no item data, so the name and priority are copied from
			// currentItem into the item at the selected position.
			if (AppConstants.STATUS_SUCCESS.equals(resultBean.getStatus())) {
				form.getMyForm().getFormList().get(this.selectedGroup).getItemList().get(this.selectedChild).setItemName(this.currentItem.getItemName());

				form.getMyForm().getFormList().get(this.selectedGroup).getItemList().get(this.selectedChild).setPriority(this.currentItem.getPriority());

				refreshForm(form);

			} else {
				UiHelper.createAlert(
						context, 1, resultBean.getErrorMsg(),
						R.string.dialog_confirm, new DismissDialogListener2(this)).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if ("delete_formItem_tag".equals(tag)) {
			returnType = new ResultStringTypeToken3(this).getType();

			resultBean = gson.fromJson(data.toString(), returnType);

			if (AppConstants.STATUS_SUCCESS.equals(resultBean.getStatus())) {
				// Delete: removes currentItem by equality from the selected group's list, then
				// decrements that form's counts in every listener.
				FormEntity entity = form.getMyForm().getFormList().get(this.selectedGroup);

				entity.getItemList().remove(this.currentItem);

				refreshForm(form);

				if (this.fragment != null) {
					this.fragment.resetFormItemCount(
							0,
							form.getMyForm().getFormList().get(
									this.selectedGroup).getFormId(), false);
				}

				if (this.formCallback != null) {
					this.formCallback.adjustFormCount(
							this.savedGroupIndex, this.savedChildIndex,
							entity.getFormId(), false);
				}

				if (this.personActivity != null) {
					this.personActivity.updateItemCount(entity.getFormId(), false);
				}
			} else {
				UiHelper.createAlert(
						context, 1, resultBean.getErrorMsg(),
						R.string.dialog_confirm, new DismissDialogListener3(this)).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if ("done_form_item_tag".equals(tag)) {
			returnType = new ResultStringTypeToken4(this).getType();

			resultBean = gson.fromJson(data.toString(),
					returnType);

			if (AppConstants.STATUS_SUCCESS.equals(resultBean.getStatus())) {

				// Done: removes the item from its source form and inserts it one before the end of
				// the progress form so its add-item row stays last; for example, 3 items plus that
				// row give size 4 and an insert at index 3. The continue skips the progress check
				// for the source group.
				for (FormEntity entity : this.form.getMyForm().getFormList()) {
					if (entity.getFormId().equals(this.currentFormId)) {
						entity.getItemList().remove(this.currentItem);
						continue;
					}
					if (entity.getFormId()
							.equals(AppConstants.FORM_PROGRESS_KEY)) {
						entity.getItemList().add(
								entity.getItemList().size() - 1, this.currentItem);
					}
				}

				refreshForm(form);

				// Counts move by one from the source form to the progress form in each listener.
				if (this.fragment != null) {
					this.fragment.resetFormItemCount(this.savedChildIndex,
							AppConstants.FORM_PROGRESS_KEY, this.currentFormId);
				}

				if (this.formCallback != null) {
					this.formCallback.shiftFormCount(
							this.savedGroupIndex, this.savedChildIndex,
							AppConstants.FORM_PROGRESS_KEY, this.currentFormId);
				}

				if (this.personActivity != null) {
					this.personActivity.updateItemCounts(
							AppConstants.FORM_PROGRESS_KEY, this.currentFormId);
				}
			} else {
				UiHelper.createAlert(
						context, 1, resultBean.getErrorMsg(),
						R.string.dialog_confirm, new DismissDialogListener4(this)).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if ("move_form_item_tag".equals(tag)) {
			returnType = new ResultStringTypeToken1(this).getType();
			resultBean = gson.fromJson(data.toString(), returnType);

			// Move: the lists were already changed in moveItem, so success only shifts the counts
			// from the source form to the target.
			if (AppConstants.STATUS_SUCCESS.equals(resultBean.getStatus())) {
				if (this.fragment != null) {
					this.fragment.resetFormItemCount(this.savedChildIndex,
							this.toFormId, this.fromFormId);
				}

				if (this.formCallback != null) {
					this.formCallback.shiftFormCount(
							this.savedGroupIndex, this.savedChildIndex,
							this.toFormId, this.fromFormId);
				}

				if (this.personActivity != null) {
					this.personActivity.updateItemCounts(this.toFormId, this.fromFormId);
				}
			} else {
				UiHelper.createAlert(
						context, 1, resultBean.getErrorMsg(),
						R.string.dialog_confirm, new DismissDialogListener1(this)).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if ("assign_form_item_tag".equals(tag)) {
			returnType = new ResultStringTypeToken2(this).getType();
			resultBean = gson.fromJson(data.toString(), returnType);

			// Assign: the item was already removed locally in assignItem, so success only
			// decrements the source form's counts.
			if (AppConstants.STATUS_SUCCESS.equals(resultBean.getStatus())) {
				if (this.fragment != null) {
					this.fragment.resetFormItemCount(0, this.assignFormId, false);
				}

				if (this.formCallback != null) {
					this.formCallback.adjustFormCount(
							this.savedGroupIndex, this.savedChildIndex,
							this.assignFormId, false);
				}

				if (this.personActivity != null) {
					this.personActivity.updateItemCount(this.assignFormId, false);
				}
			} else {
				UiHelper.createAlert(
						context, 1, resultBean.getErrorMsg(),
						R.string.dialog_confirm, new DismissDialogListener2(this)).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if ("clone_form_item_tag".equals(tag)) {
			returnType = new ResultStringTypeToken3(this).getType();
			resultBean = gson.fromJson(data.toString(), returnType);

			// Clone: the local form does not change, so only a failure produces any visible
			// effect.
			if (!AppConstants.STATUS_SUCCESS.equals(resultBean.getStatus())) {
				UiHelper.createAlert(
						context, 1, resultBean.getErrorMsg(),
						R.string.dialog_confirm, new DismissDialogListener3(this)).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if ("create_like_tag".equals(tag)) {
			// Create like: the response is used as a JSONObject rather than parsed with Gson; its
			// "data" value is taken as the new like id for the item at the selected position. A
			// JSONException is printed, and the dialog is still dismissed.
			try {
				String likeId = (String) ((JSONObject) data).get("data");

				FormItem item = form
						.getMyForm().getFormList().get(this.selectedGroup).getItemList().get(this.selectedChild);

				item.setLikeCount(item.getLikeCount() + 1);
				item.setiLiked(likeId);

				refreshForm(form);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if ("cancel_like_tag".equals(tag)) {
			// Cancel like: the response body is not read; the count drops by one unless it is
			// already 0, and the like id is cleared to an empty string.
			FormItem item = form
					.getMyForm().getFormList().get(this.selectedGroup).getItemList().get(this.selectedChild);

			if (item.getLikeCount() != 0) {
				item.setLikeCount(item.getLikeCount() - 1);
			}

			if (item.getiLiked() != null && !"".equals(item.getiLiked())) {
				item.setiLiked("");
			}

			refreshForm(form);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Passes the item id and both indices to the comments screen as String extras under the keys
	 * exactly as spelled, and registers this adapter and the form's role on CommentsActivity
	 * before starting it. The transition call requires the context to be an Activity.
	 */
	static void openComments(final FormItemAdapter adapter,
			final FormItem item, final int groupIndex, final int childIndex) {
		Intent intent = new Intent(adapter.context, CommentsActivity.class);
		intent.putExtra("itemId", item.getItemId());
		intent.putExtra("from", "item");
		intent.putExtra("groupIndext", String.valueOf(groupIndex));
		intent.putExtra("childIndext", String.valueOf(childIndex));

		CommentsActivity.setItemReportListener(adapter);
		CommentsActivity.setRole(adapter.form.getRole());

		adapter.context.startActivity(intent);
		((Activity) adapter.context).overridePendingTransition(
				R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * The request is built as a GET and then switched to DELETE; its response removes currentItem
	 * from selectedGroup, so both must be set before calling.
	 */
	static void deleteItem(final FormItemAdapter adapter, final String itemId) {
		final HttpServiceRequest request = HttpServiceRequest
				.createGetHttpRequest(String.format("/rest/items/%s", itemId),
						adapter.context, adapter, true);

		request.setMethod(Request.Method.DELETE);
		request.setTag("delete_formItem_tag");

		HttpServiceManager.getInstance().startService(request);
	}

	/**
	 * Sends the item's name and priority; the response copies them from currentItem, not from this
	 * item, so currentItem must hold the same edited values.
	 */
	static void editItem(final FormItemAdapter adapter, final FormItem item) {
		final String url = "/rest/items/modify";

		Map<String, String> params = new HashMap<String, String>();
		params.put("itemId", item.getItemId());
		params.put("content", item.getItemName());
		params.put("priority", String.valueOf(item.getPriority()));

		final HttpServiceRequest request = HttpServiceRequest
				.createPostMapHttpRequest(url, adapter.context, adapter, true, params);

		request.setTag("edit_formItem_tag");

		HttpServiceManager.getInstance().startService(request);
	}

	/**
	 * Posts a like for the item; the response branch applies the returned like id to the item at
	 * selectedGroup and selectedChild.
	 */
	static void createLike(final FormItemAdapter adapter, final String itemId) {
		final String url = "/rest/likes";

		Map<String, String> params = new HashMap<String, String>();
		params.put("targetId", itemId);
		params.put("targetType", "item");

		final HttpServiceRequest request = HttpServiceRequest
				.createPostMapHttpRequest(url, adapter.context, adapter, true, params);

		request.setTag("create_like_tag");

		HttpServiceManager.getInstance().startService(request);
	}

	/**
	 * Deletes the like by its id; the response adjusts the item at the selected position without
	 * reading the body.
	 */
	static void cancelLike(final FormItemAdapter adapter, final String likeId) {
		final HttpServiceRequest request = HttpServiceRequest
				.createDelHttpRequest(String.format("/rest/likes/%s", likeId),
						adapter.context, adapter, true);

		request.setTag("cancel_like_tag");

		HttpServiceManager.getInstance().startService(request);
	}

	/**
	 * Stores the form and calls the superclass notify, which makes the list ask this adapter for
	 * its groups and rows again.
	 */
	private void refreshForm(final MyForm form) {
		this.form = form;
		super.notifyDataSetChanged();
	}

	/**
	 * True for an Admin or Manager role, or when the form's owner is the current user.
	 */
	private boolean isEditable() {
		return this.form.getRole().isPermission(Role.Admin)
				|| this.form.getRole().isPermission(Role.Manager)
				|| this.ownerId.equals(AppConstants.currentUser.getUserId());
	}

	/**
	 * True when the displayed range lies within the current user's week; for example, a range
	 * starting before that week's first day, as in the previous week, gives false.
	 */
	private static boolean isWithinCurrentWeek() {
		return MainActivity.getStartMillis() >= AppConstants.currentUser.getStartDayOfWeek()
				&& MainActivity.getEndMillis() <= AppConstants.currentUser.getLastDayOfWeek();
	}

	/**
	 * Caches a row's subviews so a recycled row need not look them up again; getChildView fills it
	 * once per inflated view.
	 */
	final class ItemViewHolder {
		ImageView priorityIcon;
		EditText itemNameInput;
		TextView createTimeText;
		TextView likeText;
		TextView commentText;
		TextView delayText;

		EditText addItemInput;

		View editOptionsLayout;

		View addItemLayout;

		View topLayout;

		View bottomLayout;

		View leftLayout;

		View rightLayout;

		View doneLayout;

		View editLayout;

		View deleteLayout;

		View assignLayout;

		View cloneLayout;

		View moveLayout;

		View divider;

		ImageView boundLine;

		ImageView submitButton;

		ImageView cancelButton;

		ImageView moreIcon;
	}
}
