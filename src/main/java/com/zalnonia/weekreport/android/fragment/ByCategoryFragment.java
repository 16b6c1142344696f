/*
 * Fragment that lists forms grouped by category in an ExpandableListView. onCreateView inflates
 * the view, sends a team or company request built from the arguments, and wires listeners.
 * returnReponse parses the JSON into FormEntity groups, expands every group and arms the
 * collapse-all button. expandCount follows expand and collapse events to show or hide that button.
 * The unread-notification banner views are static, so initUnreadView can refresh the most recently
 * created view from outside the fragment.
 */
package com.zalnonia.weekreport.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.NotificationActivity;
import com.zalnonia.weekreport.android.adapter.FormExpandableAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.notification.SystemConversation;
import com.zalnonia.weekreport.android.bean.report.FormEntity;
import com.zalnonia.weekreport.android.bean.report.Notification;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.network.volley.MyNetWorkImageView;
import com.zalnonia.weekreport.android.network.volley.VolleySingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 按类型分组的Fragment
 * 
 *
 */
public class ByCategoryFragment extends Fragment implements
		ICallBackService {

	ExpandableListView categoryListView;
	
	/**
	 * Starts empty for the first adapter and is replaced by each parsed response.
	 */
	private List<FormEntity> data;
	
	private FormExpandableAdapter adapter;
	
	private View closeLay;
	
	public ByCategoryFragment() {
		super();
		data = new ArrayList<FormEntity>();
	}
	
	/**
	 * Reads the id, startDate, endDate and isCompany arguments. With isCompany false, id "42" and
	 * dates "a" and "b", the URL is "/teamreport/bycategory/team/42/a/b"; the company path ignores
	 * id.
	 */
	private void httpData() {
		Bundle bundle = getArguments();
		
		String id = bundle.getString("id");
		
		String startDate = bundle.getString("startDate");
		
		String endDate = bundle.getString("endDate");
		
		boolean isCompany = bundle.getBoolean("isCompany");
		
		String url = isCompany ? 
				String.format("/teamreport/bycategory/company/%s/%s", startDate, endDate)
				: String.format("/teamreport/bycategory/team/%s/%s/%s", id, startDate, endDate);
		
		HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest(
				url
				, getActivity(), this, true);
		
		// The tag decides which branch of returnReponse parses the reply.
		if(isCompany) {
			request.setTag("by_category_company_tag");
		} else {
			request.setTag("by_category_team_tag");
		}
		
		HttpServiceManager.getInstance().startService(request);
	}
	
	/**
	 * Group count of the last response and the loop bound for the collapse-all click.
	 */
	int totalCount = 0;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the fragment returns the view without attaching it to
		// the container.
		View bycategoryItemView = inflater.inflate(R.layout.bycategory_item, null, false);
		categoryListView = (ExpandableListView) bycategoryItemView.findViewById(R.id.itemListView);
		closeLay = bycategoryItemView.findViewById(R.id.expandLay);
		
		newMsgLayout = bycategoryItemView.findViewById(R.id.comeMsg);
		
		userImg = (MyNetWorkImageView) bycategoryItemView.findViewById(R.id.userImg);
		
		msgTitle = (TextView) bycategoryItemView.findViewById(R.id.msgTitle);
		
		httpData();
		
		// The adapter begins with the empty list; returnReponse hands it the parsed groups through
		// setForms.
		adapter = new FormExpandableAdapter(getActivity(), data);
		
		categoryListView.setAdapter(adapter);
		
		categoryListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Expand and collapse events move expandCount by one each, so the button is
				// visible while any group is open.
				expandCount++;
				isShowCloseLay();
			}
		});
		
		categoryListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				expandCount--;
				isShowCloseLay();
			}
		});
		
		// Fills the banner now that the static views point at this fragment's view.
		initUnreadView();
		
		newMsgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = 
						new Intent(getActivity(),
								NotificationActivity.class);
				// Opens the notification screen on team-type unread messages.
				intent.putExtra("unread_type", AppConstants.FORM_TEAM);
				startActivity(intent);
			}
		});
		
		return bycategoryItemView;
	}
	
	/**
	 * Lets go of the static views (and the activity they hold) with this view, unless a newer view
	 * already replaced them.
	 */
	@Override
	public void onDestroyView() {
		// Views are compared by identity with the comeMsg view this fragment inflated.
		if (getView() != null && getView().findViewById(R.id.comeMsg) == newMsgLayout) {
			newMsgLayout = null;
			userImg = null;
			msgTitle = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Static so the static initUnreadView can reach them; the last fragment to create its view
	 * owns them.
	 */
	private static View newMsgLayout;
	
	private static MyNetWorkImageView userImg;
	
	private static TextView msgTitle;
	
	/**
	 * Does nothing while no view is registered. Otherwise it shows the banner when team-type
	 * unread messages exist, using the last message in the list, and hides it when the list is
	 * null or empty.
	 */
	public static void initUnreadView() {
        List<Notification> messages = SystemConversation.getInstance()
                .getUnreadMessages(SystemConversation.MESSAGE_TYPE_TEAM);
        
        if(newMsgLayout != null) {
        	if (messages != null && messages.size() > 0) {
        		newMsgLayout.setVisibility(View.VISIBLE);
        		Notification notification = messages.get(messages.size() - 1);
        		
                if (notification.getUserImage() != null
                        && !"".equals(notification.getUserImage())) {
                	// A non-empty image id loads from the base URL plus
                	// "/rest/login/getPic?imageId=" followed by that id; a null or empty id sets
                	// the default portrait instead.
                	String pic = String
                            .format("/rest/login/getPic?imageId=%s",
                                    notification.getUserImage());
                	
                    userImg.setImageUrl(AppConstants
                            .getBaseUrl()
                            + pic, 
                            VolleySingleton.getInstance()
                            .getImageLoader());
                    
                    userImg.setImageResource(R.drawable.button_mask_remind);
                } else {
                	  userImg.setDefaultImageResId(R.drawable.pic_portrait_default);
                }
                
                msgTitle.setText("您派出的任务有新动态");
        	} else {
        		newMsgLayout.setVisibility(View.GONE);
        	}
        }
	}

	@Override
	public void returnReponse(Dialog dialog, String tag, Object data) {
		if("by_category_company_tag".equals(tag)) {
			Gson gson = new Gson();
    		Type type = new TypeToken<ResultBean<List<FormEntity>>>(){}.getType();
    		
    		this.data = gson.<ResultBean<List<FormEntity>>>fromJson
    				(data.toString(), type).getData();
    		adapter.setForms(this.data);
    		
    		totalCount = this.data.size();
    		
    		// Each expandGroup call fires onGroupExpand, so expandCount grows by the group count
    		// and the collapse button appears.
    		for (int o = 0 ; o < totalCount ; o++) {
    			categoryListView.expandGroup(o);
    		}
            
    		// The listener is replaced on each response and reads totalCount at click time.
    		closeLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(int o = 0 ; o < totalCount ; o++) {
						if(categoryListView.isGroupExpanded(o)) {
							categoryListView.collapseGroup(o);
						}
					}
				}
			});
    		
    		// dialog may be null, so it is dismissed only when present.
    		if(dialog != null) {
    			dialog.dismiss();
    		}
		} else if ("by_category_team_tag".equals(tag)) {
			
			Gson gson = new Gson();
    		Type type = new TypeToken<ResultBean<List<FormEntity>>>(){}.getType();
    		
    		this.data = gson.<ResultBean<List<FormEntity>>>fromJson
    				(data.toString(), type).getData();
    		adapter.setForms(this.data);
    		
    		totalCount = this.data.size();
    		
    		for (int o = 0 ; o < totalCount ; o++) {
    			categoryListView.expandGroup(o);
    		}
    		
    		closeLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(int o = 0 ; o < totalCount ; o++) {
						// collapseGroup reports a collapse even for a closed group; the count would drop twice
						if(categoryListView.isGroupExpanded(o)) {
							categoryListView.collapseGroup(o);
						}
					}
				}
			});
    		
    		if(dialog != null) {
    			dialog.dismiss();
    		}
		}
	}
	
	/**
	 * Count of currently expanded groups, kept by the expand and collapse listeners.
	 */
	int expandCount = 0;
	
	/**
	 * With 3 groups open the button is visible; collapse-all brings the count from 3 to 0 and
	 * hides it.
	 */
	final  void isShowCloseLay() {
		if(expandCount > 0) {
			closeLay.setVisibility(View.VISIBLE);
		} else {
			closeLay.setVisibility(View.GONE);
		}
	}

}
