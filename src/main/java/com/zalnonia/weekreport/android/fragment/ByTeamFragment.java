/*
 * Fetches the team report grouped by member for the week and team in its arguments and hands the
 * teams to TeamAdapter; the reply comes back through returnReponse under one of two tags that are
 * handled the same way. It also shows a header for unread team messages. The header's views are
 * static so that the static initUnreadView can refresh them without an instance, which means the
 * most recently created view owns them and onDestroyView releases them only while it is still the
 * owner.
 */
package com.zalnonia.weekreport.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.NotificationActivity;
import com.zalnonia.weekreport.android.adapter.TeamAdapter;
import com.zalnonia.weekreport.android.bean.ResultBean;
import com.zalnonia.weekreport.android.bean.notification.SystemConversation;
import com.zalnonia.weekreport.android.bean.report.Notification;
import com.zalnonia.weekreport.android.bean.reports.ByTeam;
import com.zalnonia.weekreport.android.bean.reports.TeamData;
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
 * 按成员分组的团队周报：每个团队一行，行内是成员的汇总，点成员打开他的周报
 * 
 * Takes the same arguments as ByCategoryFragment: id, startDate, endDate (millisecond strings)
 * and isCompany.
 */
public class ByTeamFragment extends Fragment implements ICallBackService {

	/**
	 * The week shown by the last created instance. PersonFormActivity loads a member's report for
	 * this week.
	 */
	public static String startDate;

	/**
	 * Overwritten by every httpData call, like startDate.
	 */
	public static String endDate;

	private ListView teamListView;

	private TeamAdapter adapter;

	private List<TeamData> data;

	public ByTeamFragment() {
		super();
		// Starts empty so the adapter has a list before the first reply.
		data = new ArrayList<TeamData>();
	}

	private void httpData() {
		// The arguments must be set; a missing bundle throws here.
		Bundle bundle = getArguments();

		String id = bundle.getString("id");

		startDate = bundle.getString("startDate");

		endDate = bundle.getString("endDate");

		boolean isCompany = bundle.getBoolean("isCompany");

		// Company mode ignores id. Example: id "t1", startDate "1000" and endDate "2000" give
		// /teamreport/byteam/team/t1/1000/2000.
		String url = isCompany ?
				String.format("/teamreport/byteam/company/%s/%s", startDate, endDate)
				: String.format("/teamreport/byteam/team/%s/%s/%s", id, startDate, endDate);

		HttpServiceRequest request = HttpServiceRequest.createGetHttpRequest(
				url
				, getActivity(), this, true);

		if (isCompany) {
			// Both tags are parsed the same way in returnReponse.
			request.setTag("by_team_company_tag");
		} else {
			request.setTag("by_team_team_tag");
		}

		HttpServiceManager.getInstance().startService(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View byteamView = inflater.inflate(R.layout.fragment_byteam, container, false);
		teamListView = (ListView) byteamView.findViewById(R.id.teamListView);

		// The static fields are set from this view before initUnreadView runs below, which reads
		// them.
		newMsgLayout = byteamView.findViewById(R.id.comeMsg);

		userImg = (MyNetWorkImageView) byteamView.findViewById(R.id.userImg);

		msgTitle = (TextView) byteamView.findViewById(R.id.msgTitle);

		adapter = new TeamAdapter(getActivity(), data);

		teamListView.setAdapter(adapter);

		httpData();

		initUnreadView();

		newMsgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =
						new Intent(getActivity(),
								NotificationActivity.class);
				// FORM_TEAM tells NotificationActivity which unread messages to show.
				intent.putExtra("unread_type", AppConstants.FORM_TEAM);
				startActivity(intent);
			}
		});

		return byteamView;
	}

	/**
	 * Lets go of the static views (and the activity they hold) with this view, unless a newer view
	 * already replaced them.
	 */
	@Override
	public void onDestroyView() {
		// The identity check passes only while the static header still points into this fragment's
		// view.
		if (getView() != null && getView().findViewById(R.id.comeMsg) == newMsgLayout) {
			newMsgLayout = null;
			userImg = null;
			msgTitle = null;
		}
		super.onDestroyView();
	}

	private static View newMsgLayout;

	private static MyNetWorkImageView userImg;

	private static TextView msgTitle;

	/**
	 * Shows the header for unread team-report messages (type 3) with the last sender's picture.
	 * Does nothing until a view has been created.
	 */
	public static void initUnreadView() {
		List<Notification> messages = SystemConversation.getInstance()
				.getUnreadMessages(SystemConversation.MESSAGE_TYPE_TEAM);

		// A null layout means no view exists yet, or it was released in onDestroyView.
		if (newMsgLayout != null) {
			if (messages != null && messages.size() > 0) {
				newMsgLayout.setVisibility(View.VISIBLE);
				// The picture comes from the last entry of the unread list.
				Notification notification = messages.get(messages.size() - 1);

				if (notification.getUserImage() != null
						&& !"".equals(notification.getUserImage())) {
					// The image id goes in as the query parameter; the base URL is prepended
					// below.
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
					// Without an image id the default portrait is shown.
					userImg.setDefaultImageResId(R.drawable.pic_portrait_default);
				}

				msgTitle.setText("您派出的任务有新动态");
			} else {
				// With no unread messages the header is hidden.
				newMsgLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void returnReponse(Dialog dialog, String tag, Object data) {
		if ("by_team_company_tag".equals(tag) || "by_team_team_tag".equals(tag)) {
			Gson gson = new Gson();
			// The anonymous subclass keeps ResultBean<ByTeam> at runtime for Gson.
			Type type = new TypeToken<ResultBean<ByTeam>>(){}.getType();

			ByTeam byTeam = gson.<ResultBean<ByTeam>>fromJson
					(data.toString(), type).getData();
			// A reply without data leaves an empty list.
			this.data = (byTeam != null && byTeam.getTeamData() != null)
					? byTeam.getTeamData() : new ArrayList<TeamData>();
			// The adapter receives the new list, because data is replaced rather than refilled.
			adapter.setTeams(this.data);

			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

}
