/*
 * Handles taps on the like and comment views of one form row, holding that row's item and
 * position. A like tap either deletes the existing like or posts a new one, with the adapter as
 * callback and a tag that its returnReponse matches. A comment tap opens the comments screen for
 * the item.
 */
package com.zalnonia.weekreport.android.adapter;

import android.content.Intent;
import android.view.View;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.CommentsActivity;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;

import java.util.HashMap;
import java.util.Map;

final class FormItemClickListener implements View.OnClickListener {
	private FormExpandableAdapter adapter;	 
	private final FormItem item;
	
	private final int groupIndex;
	private final int childIndex;
	
	FormItemClickListener(FormExpandableAdapter adapter, final FormItem item,final int groupIndex,final int childIndex) {
		this.adapter = adapter;
		this.item = item;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	} 
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			 case R.id.likeTxt:
				 //点击的哪一个 条目
				 adapter.currentGroup = groupIndex;
				 adapter.currentChild = childIndex;
				 // A non-empty liked marker holds the id of the current like, which goes into the
				 // path of the delete request.
				 if(item.getiLiked() != null && !"".equals(item.getiLiked())){
					HttpServiceRequest request = HttpServiceRequest.createDelHttpRequest(String.format("/rest/likes/%s", item.getiLiked()), adapter.context, adapter, true);
					request.setTag("cancel_like_tag");
					HttpServiceManager.getInstance().startService(request); 
				 }else{//喜欢
					Map<String, String> map = new HashMap<String, String>();
					map.put("targetId",item.getItemId());
					map.put("targetType","item");
					
					HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/likes", adapter.context, adapter, true, map);
					request.setTag("create_like_tag");
					HttpServiceManager.getInstance().startService(request); 
				 }	 
				 break;
			 case R.id.commentTxt:
				final Intent intent=new Intent(adapter.context,CommentsActivity.class);
				intent.putExtra("itemId", item.getItemId());
				intent.putExtra("groupIndext", String.valueOf(groupIndex));
				intent.putExtra("childIndext", String.valueOf(childIndex));
				intent.putExtra("from", "category");
				
				// These static setters run before startActivity, so the adapter and the role from
				// MyFormFragment are in place before the activity starts. The positions travel in
				// the intent as strings.
				CommentsActivity.setCategoryReportListener(adapter);
				CommentsActivity.setRole(MyFormFragment.role);
				adapter.context.startActivity(intent);		
			 break;	 
		}
	}
}
