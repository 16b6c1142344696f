/*
 * Lists projects in a paged, pull-to-refresh list, opens a project's tasks on tap, and offers
 * finish, edit and delete on long press, depending on the project's permission string and state.
 * Pages are fetched by deadline time. Every resume and every pull-down asks for the first page
 * with -1 and replaces the list; a pull-up passes the last project's deadline and appends. All
 * server replies arrive in returnReponse and are told apart by request tag. Delete and finish use
 * a list position saved when the menu item was chosen.
 */
package com.zalnonia.weekreport.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.ProjectAddActivity;
import com.zalnonia.weekreport.android.activity.TasksActivity;
import com.zalnonia.weekreport.android.adapter.ProjectListAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.project.Project;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.dialog.BottomListDialog;
import com.zalnonia.weekreport.android.dialog.BottomListDialog.BottomItemListener;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;
import com.zalnonia.weekreport.android.widget.PullToRefreshView;
import com.zalnonia.weekreport.android.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zalnonia.weekreport.android.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectFragment extends Fragment  implements ICallBackService, OnFooterRefreshListener, OnHeaderRefreshListener{

	/**
	 * Backing list shared with the adapter and changed in place; the click handlers index into it
	 * by list position.
	 */
	List<Project> datas=new ArrayList<Project>();
	private PullToRefreshView refresh;
	private ListView projectListView;
	private View nothingView;
	/**
	 * Chooses between replacing and appending the list when a page arrives.
	 */
	private boolean headRefresh=true;
	private ProjectListAdapter adapter;
	
	public static final int PAGE_SIZE=10;
	/**
	 * Cursor of the latest page request, -1 for the first page. It is written here, but getData
	 * receives the value as a parameter.
	 */
	private long deadTime=-1;
	
	private void getData(long deadlineTime){
		// The deadline cursor comes first, then the page size. The format string itself doubles as
		// the request tag that returnReponse compares against.
		String method = String.format("/rest/projects/%s/%s",deadlineTime,PAGE_SIZE);
		HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest(method,getActivity(),this,true);
		request.setTag("/rest/projects/%s/%s");
		HttpServiceManager.getInstance().startService(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_project,container,false);
		refresh=(PullToRefreshView) view.findViewById(R.id.project_pull_refresh_view);
		refresh.setOnHeaderRefreshListener(this);
		refresh.setOnFooterRefreshListener(this);
		// The footer stays hidden until a first page comes back full.
		refresh.hiddenFooterView();
		adapter = new ProjectListAdapter(getActivity(),R.layout.project_list_item,datas);
		projectListView = (ListView) view.findViewById(R.id.projectListView1);
		projectListView.setAdapter(adapter);
		projectListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final Project project=datas.get(position);
				List<String> btns = new ArrayList<String>();
				// Finish and edit both need the edit action in the project's opt string and state
				// 1; delete needs the delete action and state 1. opt must not be null here.
				if(project.getOpt().indexOf(AppConstants.ACTION_EDIT)>=0&&project.getState()==1){
					btns.add(getResources().getString(R.string.myform_operate_done));
					btns.add(getResources().getString(R.string.myform_operate_edit));
				}
				if(project.getOpt().indexOf(AppConstants.ACTION_DELETE)>=0&&project.getState()==1){
					btns.add(getResources().getString(R.string.bottom_dialog_item_delete));
				}
				// With no allowed action no dialog opens. Returning true still consumes the long
				// press, so the item's tap handler does not fire.
				if(btns.size()==0){
					return true;
				}
				final BottomListDialog dialog=new BottomListDialog(getActivity(), btns);
				dialog.setItemListener(new BottomItemListener() {
					@Override
					public void onItemClick(View v, int which) {
						TextView textView = (TextView) v;
						// The chosen row is identified by comparing its text with the string
						// resources used to build the menu, so the three labels must differ.
						if(textView.getText().equals(getResources().getString(R.string.myform_operate_edit))){
							Intent intent = new Intent(getActivity(), ProjectAddActivity.class);
							Bundle bundle = new Bundle();
							// The project goes to ProjectAddActivity as a Serializable extra named
							// projectEntity.
							bundle.putSerializable("projectEntity", project);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
							dialog.dismiss();	
						}else if(textView.getText().equals(getResources().getString(R.string.bottom_dialog_item_delete))){
							// Position saved for the reply handler, which removes the row at this
							// index when the server answers.
							delPosition = position;
							delProjectRequest(project.getId());
							dialog.dismiss();
						}else if(textView.getText().equals(getResources().getString(R.string.myform_operate_done))){
							// Position saved so the reply handler can mark this row finished.
							donePosition = position;
							doneProject(project.getId());
							dialog.dismiss();
						}
					}
				});
				dialog.show();
				return true;
			}
		});
		projectListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openProject(datas.get(position));
			}
		});
		nothingView = view.findViewById(R.id.nothingView);
		return view;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull-up with an empty list sends nothing. Otherwise the last project's deadline is the
		// cursor; a last deadline of 900 requests /rest/projects/900/10.
		if(datas!=null&&datas.size()>0){
			Project project=datas.get(datas.size()-1);
			deadTime = project.getDeadlineTime();
			getData(deadTime);
			headRefresh=false;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		deadTime = -1;
		getData(-1);
		headRefresh=true;
	}

	@Override
	public void onResume() {
		super.onResume();	
		// The first load happens here, not in onCreateView. Every resume reloads the first page and
		// replaces the list, as a pull-down does, so a page loaded by a pull-up is not appended again.
		onHeaderRefresh(refresh);
	}
	

	int delPosition;
	int donePosition;
	final void delProjectRequest(String id){
		// Delete sends the token as a query parameter, and its reply is matched by tag_delProject.
		String method = String.format("/rest/projects/%s?tokenId=%s", id,AppConstants.currentName);
		HttpServiceRequest request = HttpServiceRequest.createDelHttpRequest(method, getActivity(), this,true);
		request.setTag("tag_delProject");
		HttpServiceManager.getInstance().startService(request);
	}
	
	final void doneProject(String id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("projectId", id);
		// Finish posts the project id as a form parameter named projectId.
		HttpServiceRequest request = HttpServiceRequest.createPostMapHttpRequest("/rest/projects/projectfinish",getActivity(),this,true, params);
		request.setTag("tag_doneProject");
		HttpServiceManager.getInstance().startService(request);
	}
	
	@Override
	public void returnReponse(Dialog loadingDialog, String reqTag, Object result)
			throws Exception {
		Gson gson=new Gson();
		if("/rest/projects/%s/%s".equals(reqTag)){
			Type listType = new TypeToken<ResultBean<List<Project>>>() {
			}.getType();
			ResultBean<List<Project>> resultBean = gson.fromJson(result.toString(),listType);
			List<Project> dataList = resultBean.getData();
			// First page: replaces the list, with null data counting as empty. The empty view
			// shows when nothing came back, and the footer shows only when exactly PAGE_SIZE
			// projects did.
			if(headRefresh){	
				datas.clear();
				if(dataList!=null) datas.addAll(dataList);
				refresh.onHeaderRefreshComplete();
				if(dataList==null||dataList.size()==0){
					nothingView.setVisibility(View.VISIBLE);;
				}else{
					if(dataList.size()==PAGE_SIZE){
						refresh.displayFooterView();
					}
					nothingView.setVisibility(View.GONE);
				}
			}else{
				// Next page: appends any returned projects and leaves the footer alone.
				if(dataList!=null) datas.addAll(dataList);
				refresh.onFooterRefreshComplete();
			}
			adapter.notifyDataSetChanged();
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		} else if("tag_delProject".equals(reqTag)){
			// Removes by the position saved at long press, so it depends on datas keeping the same
			// order between the menu choice and the reply.
			datas.remove(delPosition);
			adapter.notifyDataSetChanged();
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}else if("tag_doneProject".equals(reqTag)){
			// State 0 takes the project out of every long-press option, because each option
			// requires state 1.
			datas.get(donePosition).setState(0);
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}
	}
	
	
	
	/**
	 * 项目处理
	 */
	final void openProject(Project project){
		// Opens the task list for the project, passing it in the extra named project.
		Intent intent = new Intent(getActivity(),TasksActivity.class);
		intent.putExtra("project", project);
		startActivity(intent);
		// The slide-in-from-right transition is set right after startActivity, which is when
		// Android applies it to the transition just started.
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	
	
}
