/*
 * Shows a paged, pull-to-refresh list of dynamic messages fetched from the server, and updates
 * their comment and like counts from broadcasts received while the fragment is attached. A new
 * view or a pull-down requests the first page with -1 and replaces the list. A pull-up requests
 * the page after the last item's create time and appends it. headRefresh, set at each request,
 * tells returnReponse which of the two to do. The adapter draws straight from the shared datas
 * list, so each change ends with notifyDataSetChanged.
 */
package com.zalnonia.weekreport.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.adapter.DynamicMsgAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.report.DynamicMsg;
import com.zalnonia.weekreport.android.bean.report.FormItem;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.widget.PullToRefreshView;
import com.zalnonia.weekreport.android.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zalnonia.weekreport.android.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DynamicMsgFragment extends Fragment  implements ICallBackService, OnFooterRefreshListener, OnHeaderRefreshListener{

	private PullToRefreshView refresh;
	private ListView dynamicMsgList;
	private DynamicMsgAdapter adapter;
	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place and never
	 * reassigned, so the adapter keeps seeing the current contents.
	 */
	private List<DynamicMsg> datas=new ArrayList<DynamicMsg>();
	/**
	 * True for a first-page request and false for a next-page request; it starts true so the
	 * initial load replaces the list.
	 */
	private boolean headRefresh=true;
	/**
	 * Page size sent to the server. Only a first page of exactly this many items shows the footer
	 * for loading more.
	 */
	public static final int PAGE_SIZE=10;
	private View nothingView;
	private DynamicMsgChangeBroadCastReceiver dynamicMsgReceiver;

	/**
	 * Builds the paged GET path from PAGE_SIZE, the time cursor and the current token. The tag
	 * sends the reply to the list branch of returnReponse.
	 */
	private void getData(long lastLoadTime){
		String method = String.format("/rest/dynamic/msg/item/%s/%s?tokenId=%s", PAGE_SIZE,lastLoadTime,AppConstants.currentName);
		HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest(method,getActivity(),this,true);
		request.setTag("dynamicMsgTag");
		HttpServiceManager.getInstance().startService(request);
	}
	
	/**
	 * Receives comment and like changes and applies them to the matching loaded item. The extras
	 * arrive as strings and are parsed by updateComment and updateLike.
	 */
	class DynamicMsgChangeBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("acticon_dynamicMsg_comment".equals(intent.getAction())){
				String itemId = intent.getStringExtra("itemId");
				String commentCount = intent.getStringExtra("comment_count");
				updateComment(itemId, commentCount);
			}else if("acticon_dynamicMsg_like".equals(intent.getAction())){
				String itemId = intent.getStringExtra("itemId");
				String iLiked = intent.getStringExtra("iLiked");	
				String likeCount = intent.getStringExtra("like_count");
				updateLike(itemId, iLiked, likeCount);
		    }
		}
		
	};
	
	@Override
	public void onAttach(Activity activity) {
		dynamicMsgReceiver = new DynamicMsgChangeBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("acticon_dynamicMsg_comment");
		filter.addAction("acticon_dynamicMsg_like");
		// Registered here and unregistered in onDetach, so it lives as long as the attachment.
		// Android 14 (target 34) wants the export flag; the senders are this app's screens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(dynamicMsgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(dynamicMsgReceiver, filter);
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic_msg,container,false);
		refresh=(PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		refresh.setOnHeaderRefreshListener(this);
		refresh.setOnFooterRefreshListener(this);
		// The footer stays hidden until a first page returns a full PAGE_SIZE items.
		refresh.hiddenFooterView();
		dynamicMsgList=(ListView) view.findViewById(R.id.dynamic_msg_list);
		adapter = new DynamicMsgAdapter(getActivity(),R.layout.dynamic_msg_list_item,datas);
		dynamicMsgList.setAdapter(adapter);
		nothingView = view.findViewById(R.id.nothingView);
		// Each new view requests the first page with cursor -1.
		getData(-1);
		return view;
	}

	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(dynamicMsgReceiver);
		super.onDetach();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Nothing is requested while no item is loaded, because the cursor comes from the last
		// item. If the last loaded item has create time 410, the request passes 410.
		if(datas!=null&&datas.size()>0){
			FormItem item =datas.get(datas.size()-1);
			getData(item.getCreateTime());
			headRefresh=false;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getData(-1);
		headRefresh=true;
	}

	@Override
	public void returnReponse(Dialog loadingDialog, String reqTag, Object result) throws Exception {
		Gson gson=new Gson();
		
		if("dynamicMsgTag".equals(reqTag)){
			Type listType = new TypeToken<ResultBean<List<DynamicMsg>>>() {
			}.getType();
			// The reply text is parsed as a ResultBean wrapping the message list. If Gson fails to
			// parse it, the exception leaves through this method's throws clause.
			ResultBean<List<DynamicMsg>> resultBean = gson.fromJson(result.toString(),listType);
			List<DynamicMsg> dataList = resultBean.getData();
			// A reply without a list adds nothing.
			if(dataList==null){
				dataList=new ArrayList<DynamicMsg>();
			}
			// First page: the list is replaced and the empty view is shown when nothing came back.
			// The footer is offered only when the page is full, so 10 items show it and 7 do not.
			if(headRefresh){	
				datas.clear();
				datas.addAll(dataList);
				refresh.onHeaderRefreshComplete();
				if(dataList==null||dataList.size()==0){
					nothingView.setVisibility(View.VISIBLE);
				}else{
					if(dataList.size()==PAGE_SIZE){
						refresh.displayFooterView();
					}
					nothingView.setVisibility(View.GONE);
				}
			}else{
				// Next page: the items are appended and the footer is left as it is, whatever the
				// page length.
				datas.addAll(dataList);
				refresh.onFooterRefreshComplete();
			}
			adapter.notifyDataSetChanged();
			// The loading dialog, when the request created one, is closed after the list is
			// updated.
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Sets the comment count of the first loaded item whose id equals itemId, and ignores ids that
	 * are not loaded. A null or blank count, and any count of zero or less, stores 0. A
	 * non-numeric count makes parseInt throw NumberFormatException.
	 */
	public void updateComment(String itemId,String commentCount){
		if(datas!=null&&datas.size()>0){
			for (DynamicMsg dynamicMsg : datas) {
				if(dynamicMsg.getItemId().equals(itemId)){
					int count = 0;
					if(commentCount != null && commentCount.trim().length() > 0){
						count = Integer.parseInt(commentCount);
					}
					if(count > 0){
						dynamicMsg.setComCount(count);
					}else{
						dynamicMsg.setComCount(0);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Works like updateComment, except that a parsed negative count is stored as it is. iLiked is
	 * copied through unchanged, including null.
	 */
	public void updateLike(String itemId,String iLiked,String likeCount){
		if(datas!=null&&datas.size()>0){
			for (DynamicMsg dynamicMsg : datas) {
				if(dynamicMsg.getItemId().equals(itemId)){
					int count = 0;
					if(likeCount != null && likeCount.trim().length() > 0){
						count = Integer.parseInt(likeCount);
					}
					dynamicMsg.setLikeCount(count);
					dynamicMsg.setiLiked(iLiked);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
