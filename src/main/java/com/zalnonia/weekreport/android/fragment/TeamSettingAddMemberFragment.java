/*
 * Lets the user add members to a team in one of two modes, chosen by the type argument. In
 * type_email mode, a comma-separated address field is checked and posted as an invitation. In
 * type_code mode, the team code is shown along with a QR image built from it. onCreateView reads
 * the team fields from the arguments, and the matching set...Data method fills the view. Both
 * modes link to TeamSettingChangeTeamActivity, whose result replaces the team fields and refills
 * the view, while the invitation reply arrives through returnReponse.
 */
package com.zalnonia.weekreport.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.IosAlertDialog;
import com.google.gson.UiHelper;
import com.google.zxing.WriterException;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.activity.TeamSettingChangeTeamActivity;
import com.zalnonia.weekreport.android.network.HttpServiceManager;
import com.zalnonia.weekreport.android.network.HttpServiceRequest;
import com.zalnonia.weekreport.android.network.ICallBackService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TeamSettingAddMemberFragment extends Fragment implements ICallBackService {
	
	/**
	 * Stays empty when there are no arguments, so neither mode matches and onCreateView returns
	 * null instead of a view.
	 */
	private String type="";
	
	/**
	 * Request code for TeamSettingChangeTeamActivity, matched in onActivityResult.
	 */
	public static final int FOR_RESULT_CHANGE_TEAM = 1;

	/**
	 * These team fields come from the arguments and are replaced after a team change. invite and
	 * both set...Data methods read them at call time, so they always use the latest team.
	 */
	private String teamCode;
	private String teamName;
    String teamId;

	private TextView teamNameTxt;
	private TextView teamCodeTxt;
	private TextView changeTeamTxt;
	private Button sendBtn;
	/**
	 * Fields ending in C belong to the team-code layout and the rest to the email layout;
	 * onCreateView assigns only the set that matches type.
	 */
	private TextView teamNameTxtC;
	private TextView teamCodeTxtC;
	private ImageView codeImg;
	private TextView changeTeamTxtC;
	
	/**
	 * Posts the whole comma-separated email string with an empty additional field and the current
	 * teamId. The invite_tag tag lets returnReponse recognise the reply, which comes back to this
	 * fragment as the callback.
	 */
	final void invite(String emails){
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", emails);
		map.put("additional", "");
		map.put("teamId", teamId);
		HttpServiceRequest request = HttpServiceRequest
				.createPostMapHttpRequest("/rest/inviation",
						getActivity(), this, true, map);
		request.setTag("invite_tag");
		HttpServiceManager.getInstance().startService(request);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing key yields null for that field, so a bundle without type sets type to null,
		// which matches neither mode.
		Bundle args=getArguments();
		if(args!=null){
			this.type=args.getString("type");
			teamId = args.getString("teamId");
			this.teamName=args.getString("teamName");
			this.teamCode=args.getString("teamCode");
		}
		View rootView=null;
		if("type_email".equals(this.type)){
			rootView= inflater.inflate(R.layout.team_setting_add_member_email, container,false);
			teamNameTxt=(TextView) rootView.findViewById(R.id.teamNameTxt);
			changeTeamTxt=(TextView) rootView.findViewById(R.id.changeTeamTxt);
			teamCodeTxt=(TextView) rootView.findViewById(R.id.teamCodeTxt);
			final EditText text=(EditText) rootView.findViewById(R.id.emailEditTxt);
			setEmailData();
			sendBtn=(Button)  rootView.findViewById(R.id.sendBtn);
			sendBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String emails=text.getText().toString().trim();
					LayoutInflater vi=getActivity().getLayoutInflater();
					if(emails==null||emails.length()==0){
						IosAlertDialog.showMessage(getActivity(), vi, getResources().getString(R.string.inivte_info_email_null), IosAlertDialog.TYPE_NOTICE);
						return;
					}
					String[] arr=emails.split(",");
					if(arr!=null&&arr.length>0){
						for(String e:arr){
							if(!e.trim().matches("^([a-zA-Z0-9_\\.-]+)@([\\da-zA-Z\\.-]+)\\.([a-zA-Z\\.]{2,6})$")){
								String info=String.format(getResources().getString(R.string.email_error_param), e);
								IosAlertDialog.showMessage(getActivity(), vi, info, IosAlertDialog.TYPE_NOTICE);
								return;
							}
						}
						// The string is sent as typed, apart from the outer trim, so spaces after
						// commas reach the server inside the value.
						invite(emails);
					}
				}
			});
		}else if("type_code".equals(type)){
			rootView= inflater.inflate(R.layout.team_setting_teamcode_item, container,false);
			teamNameTxtC=(TextView) rootView.findViewById(R.id.teamNameTxt);
			teamCodeTxtC=(TextView) rootView.findViewById(R.id.teamCodeTxt);
			codeImg=(ImageView) rootView.findViewById(R.id.codeImg);
			changeTeamTxtC=(TextView) rootView.findViewById(R.id.changeTeamTxt);
			changeTeamTxtC.setVisibility(View.VISIBLE);
			changeTeamTxtC.setText(Html.fromHtml(getResources().getString(R.string.team_setting_changeTeam_u)));
			changeTeamTxtC.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The current teamId is passed as selectedTeamId, and the chosen team comes
					// back in onActivityResult.
					Intent i=new Intent(getActivity(),TeamSettingChangeTeamActivity.class);
					i.putExtra("selectedTeamId", teamId);
					startActivityForResult(i, FOR_RESULT_CHANGE_TEAM);
				}
			});
			setCodeData();
		}
		return rootView;
	}
	

	private void setCodeData(){
		teamNameTxtC.setText(teamName);
		teamCodeTxtC.setText(getActivity().getString(R.string.team_setting_teamCode)+teamCode);
		// The content is the team code, a semicolon, then the form-encoded name; code T42 and name
		// My Team give T42;My+Team.
		String content=teamCode+";"+URLEncoder.encode(teamName);
		try {
			// The image side length comes from the teamsetting_teamcode_img_width dimension in
			// pixels. If encoding throws, the image view keeps whatever it showed before.
			Bitmap bit= UiHelper.createQrCode(content, getResources()
					.getDimensionPixelOffset(R.dimen.teamsetting_teamcode_img_width));
			codeImg.setImageBitmap(bit);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	private void setEmailData(){
		teamNameTxt.setText(teamName);
		changeTeamTxt.setText(Html.fromHtml(getResources().getString(R.string.team_setting_changeTeam_u)));
		// Each call replaces the previous listener, which changes nothing in effect because the
		// listener reads teamId only when clicked.
		changeTeamTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),TeamSettingChangeTeamActivity.class);
				i.putExtra("selectedTeamId", teamId);
				startActivityForResult(i, FOR_RESULT_CHANGE_TEAM);
			}
		});
		teamCodeTxt.setText(getResources().getString(R.string.team_setting_teamCode)+teamCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replaces the team fields; any other result leaves the current team in
		// place.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case FOR_RESULT_CHANGE_TEAM:
				// The chooser returns the code under teamNo. Invitations sent after this point use
				// the new teamId.
				teamId=data.getStringExtra("teamId");
				teamName=data.getStringExtra("teamName");
				teamCode=data.getStringExtra("teamNo");
				// Refills whichever layout is showing, so the name, code and QR image match the
				// new team.
				if("type_email".equals(type)){
					setEmailData();
				}else if("type_code".equals(type)){
					setCodeData();
				}
				break;
			}
		}
	}

	@Override
	public void returnReponse(Dialog dialog, String tag, Object result)
			throws Exception {
		if ("invite_tag".equals(tag)) {// 邀请成员
			// Only replies tagged invite_tag are handled here. The navigation menu is refreshed
			// and the request dialog closed if still showing, before the success notice appears.
			NavigationDrawerFragment.refreshMenu();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			LayoutInflater vi=getActivity().getLayoutInflater();
			IosAlertDialog.showMessage(getActivity(), vi, getResources().getString(R.string.inivte_ok), IosAlertDialog.TYPE_SUCCESS);
		}
	}

}
