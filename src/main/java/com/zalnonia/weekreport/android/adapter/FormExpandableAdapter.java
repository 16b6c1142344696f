/*
 * Drives an expandable list where each group is a FormEntity and each child is one of its
 * FormItems. Each group header shows the item count, and each row shows a priority icon, the name,
 * a delay marker, like and comment counts, and an owner/team line. Like and comment taps go to a
 * FormItemClickListener, which records the row in currentGroup and currentChild and sends a
 * request with this adapter as callback. returnReponse then updates that row. Every change to an
 * item is followed by setForms, which stores the list again and notifies the view so the rows
 * redraw.
 */
package com.zalnonia.weekreport.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//我工作中的 适配器
public final class FormExpandableAdapter extends BaseExpandableListAdapter implements ICallBackService{
	
	/**
	 * Used here for inflation and resources, and read by the click listeners to build requests and
	 * start activities.
	 */
	Context context;
	
	/**
	 * Group and child of the row whose like request was sent last. FormItemClickListener sets them
	 * before each request and returnReponse reads them, so a reply is applied to whichever row was
	 * tapped most recently.
	 */
	int currentGroup;
	int currentChild;
	
	private List<FormEntity> forms;
	
	public FormExpandableAdapter(Context context,
			List<FormEntity> forms){
		this.context = context;
		this.forms = forms;
	}

	// 取消喜欢 事件
	public void unlikeItem(int groupPosition,int childPosition) {
		FormItem item = (FormItem) this.getChild(groupPosition,childPosition);
		item.setiLiked(null);
		// Clears the liked marker and lowers the count, but not below zero: a count of 0 stays 0.
		if(item.getLikeCount() > 0)
			item.setLikeCount(item.getLikeCount() - 1);
		
		setForms(forms);
	}

	//喜欢 事件
	public void likeItem(int groupPosition, int childPosition, String targetId) {
		FormItem item = (FormItem) this.getChild(groupPosition,childPosition);
		// The like's id becomes the liked marker, which getChildView treats as liked when it is
		// non-null and non-empty.
		item.setiLiked(targetId);
		item.setLikeCount(item.getLikeCount()+ 1);
		
		setForms(forms);
	}

	//更新评论数量
	public void updateCommentCount(int groupPosition, int childPosition, boolean isAdd) {
		FormItem item = (FormItem) this.getChild(groupPosition,childPosition);
		// getChild returns null when the group has no item list, so the update is skipped in that
		// case.
		if(null != item){
			if(isAdd) 
				item.setComCount(item.getComCount() + 1 );
			else item.setComCount(item.getComCount() - 1 );
			
			setForms(forms);
		}	
	}
	
	public void setForms(List<FormEntity> forms){
		this.forms = forms;
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group's item list is null, so callers must handle a null child. An
		// index outside the list still throws from List.get.
		return forms.get(groupPosition).getItemList() == null ? null : forms.get(groupPosition).getItemList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final TextView  createTimeTxt,likeTxt,commentTxt,delayTxt,creatorText; 
		
		final ImageView priorityView;
		final EditText nameText;
		final View lineView;
		
				
		// A new row is inflated on every call and convertView is not reused, so each call also
		// builds fresh views and a fresh click listener for this position.
		convertView = LayoutInflater.from(context).inflate(R.layout.bycategory_form_child, null);
		priorityView  = (ImageView)convertView.findViewById(R.id.priority);
		nameText  = (EditText)convertView.findViewById(R.id.formItemName);
		delayTxt  = (TextView)convertView.findViewById(R.id.delayTxt);
		lineView  = convertView.findViewById(R.id.lineView0);
		
		createTimeTxt  = (TextView)convertView.findViewById(R.id.createTime);
		likeTxt  = (TextView)convertView.findViewById(R.id.likeTxt);
		commentTxt  = (TextView)convertView.findViewById(R.id.commentTxt);	
		creatorText = (TextView)convertView.findViewById(R.id.creatorAndTeamText);
		
		View leftLay =  convertView.findViewById(R.id.leftLay);
		leftLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));	
		
		final FormItem item = (FormItem) this.getChild(groupPosition, childPosition);
		
		//是否是延误
		if(item.isdelay){
			delayTxt.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}else{
			delayTxt.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		
		if(item.isAssigned()){
			
			String taskName = "";
			if(null != item.getTaskId() && null != item.getProjName()){
				taskName = "  " + item.getProjName();
			}
			nameText.setText(item.getItemName()+ "  " +context.getResources().getString(R.string.myform_from) + item.getAssignName()+ taskName);
			
			
			
			
			// Inserts "Tag  " right after the item name and its two spaces. The ImageSpan covers
			// the first four characters of that string, so they show as the assign icon followed
			// by one space. For example, the item name "Fix" puts the insert at index 5.
			Editable textEditable = nameText.getEditableText();
			SpannableString spannableString = new SpannableString("Tag  ");
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_allot);
			// The bounds run from minus the avatar size up to the intrinsic height, so the icon's
			// drawn area is taller than its intrinsic size by that amount.
			drawable.setBounds(0, -AppConstants.getAvatarSize(), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, spannableString.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textEditable.insert( item.getItemName().length() + 2, spannableString);
		}else{
			nameText.setText(item.getItemName());
		}
		
		
		// One listener serves both the like view and the comment view; it branches on the id of
		// the clicked view.
		FormItemClickListener listener = new FormItemClickListener(FormExpandableAdapter.this, item,groupPosition,childPosition);
		likeTxt.setOnClickListener(listener);
		commentTxt.setOnClickListener(listener);

		//显示优先级的图标
		Integer priority = item.getPriority();
		 
		// Items with a non-blank task id get the large icon for their priority, and all other
		// items get the normal one.
		if(null != item.getTaskId() && item.getTaskId().trim().length() > 0){
			priorityView.setImageResource(AppConstants.getMonsterLargeDrawableRes(priority));	 
		}else{  
			priorityView.setImageResource(AppConstants.getMonsterDrawableRes(priority.intValue()));
		}  
		
		//1. 创建时间
		createTimeTxt.setText(item.getCreateTimeStr());
		
		 
		
		//2. 喜欢数量和是否喜欢过
		likeTxt.setText(String.valueOf(item.getLikeCount())); 
		Drawable likeDrawable;
		// The liked marker is the like id set by likeItem or returnReponse.
		if(item.getiLiked() != null && !"".equals(item.getiLiked()))
			likeDrawable = context.getResources().getDrawable(R.drawable.icon_like_on);
		else likeDrawable = context.getResources().getDrawable(R.drawable.like_img);
	
		likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
		likeTxt.setCompoundDrawables(likeDrawable, null, null, null);
		
		//3. 评论数量和是否评论过
		commentTxt.setText(String.valueOf(item.getComCount()));
		Drawable commentDrawable;
		// The comment icon depends on the count alone, so any item with at least one comment shows
		// the "on" icon.
		if(item.getComCount() > 0)
			commentDrawable = context.getResources().getDrawable(R.drawable.icon_comment_on);
		else commentDrawable = context.getResources().getDrawable(R.drawable.comment_img);
		
		commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
		commentTxt.setCompoundDrawables(commentDrawable, null, null, null);
		
		
		
		String fullCreatorText="";
		
		if (item.getOwnerName() != null && !"".equals(item.getOwnerName())) {
			fullCreatorText+=item.getOwnerName().trim();
		}
		// Only the owner part is measured, so the colour span below stops before the team suffix.
		// For example, owner "Li" and team "Dev" give "Li @Dev" with the first 2 characters
		// coloured.
		int ownerLength = fullCreatorText.length();
		
		//如果是团队对象
		if (item.getTeamName() != null && !"".equals(item.getTeamName())) {
			String teamName=" @"+item.getTeamName().trim();
			fullCreatorText+=teamName;
		}
		
		SpannableString sp = new SpannableString(fullCreatorText);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(0x00,0xA6,0x4F)), 0, ownerLength,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		creatorText.setText(sp);
		
		return convertView;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		return forms.get(groupPosition).getItemList() == null? 0 : forms.get(groupPosition).getItemList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null == forms ? null : forms.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return null == forms? 0 : forms.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView formNameView,expandCount;
		// The header is also inflated afresh on each call. The count label shows 0 when the item
		// list is null or empty.
		convertView = LayoutInflater.from(context).inflate(R.layout.bycategory_form_parent, null);
		
		formNameView = (TextView)convertView.findViewById(R.id.formName);
		expandCount  = (TextView)convertView.findViewById(R.id.isExpandImg);
		FormEntity entity = (FormEntity) getGroup(groupPosition);
		
		formNameView.setText(entity.getFormName());
		if(null == entity.getItemList() || entity.getItemList().size() == 0)
			expandCount.setText("0");
		else
			expandCount.setText(String.valueOf(entity.getItemList().size()));
		Drawable drawable;
		// Expanded groups show the close arrow and collapsed groups the open arrow, drawn at the
		// right of the count label.
		if(isExpanded){
			drawable  = context.getResources().getDrawable(R.drawable.arrow_close_720_18x11);
		}else drawable  = context.getResources().getDrawable(R.drawable.arrow_open_720_18x11);
		
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		expandCount.setCompoundDrawables(null, null, drawable, null);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Every group and child id is 0, so the ids are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Handles replies to the like requests started by FormItemClickListener, matched by tag. Any
	 * other tag is ignored and its dialog is left open.
	 */
	@Override
	public void returnReponse(Dialog dialog, String tag, Object resp)
			throws Exception {
		if("create_like_tag".equals(tag)){
			
			try {
				// The new like's id comes back in the reply's "data" field. A JSON error leaves
				// the item unchanged, but the dialog is still dismissed below.
				JSONObject object = (JSONObject)resp;
				String targetId = (String)object.get("data");
				
				FormItem item = forms.get(currentGroup).getItemList().get(currentChild);
				item.setLikeCount(item.getLikeCount() + 1);
				item.setiLiked(targetId);
				
				setForms(forms);
				
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
			
			if(dialog != null)	dialog.dismiss();
		}else if("cancel_like_tag".equals(tag)){
			// Reverses the like for the last tapped row: one fewer like and no liked marker.
			FormItem item = forms.get(currentGroup).getItemList().get(currentChild);
			item.setLikeCount(item.getLikeCount() - 1);
			item.setiLiked(null);
			setForms(forms);
			
			if(dialog != null)	dialog.dismiss();
		}
	}
}
