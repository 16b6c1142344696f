/*
 * Handles IM message broadcasts by looking up the message by id. It acts only on messages from
 * appadmin addressed to the current user's IM id, parsing the body into a Notification with Gson.
 * A join notice that arrives while TeamGuideJoinSuccessActivity is current shows a dialog, stores
 * the main team and opens the main page after 2 s. Any other notice refreshes the unread markers
 * for the visible tab, then aborts the ordered broadcast so later receivers miss it.
 */
package com.zalnonia.weekreport.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.google.gson.Gson;
import com.google.gson.IosAlertDialog;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.MyApplication;
import com.zalnonia.weekreport.android.activity.MainActivity;
import com.zalnonia.weekreport.android.activity.TeamGuideJoinSuccessActivity;
import com.zalnonia.weekreport.android.bean.report.Notification;
import com.zalnonia.weekreport.android.config.ActivityHelper;
import com.zalnonia.weekreport.android.config.AppConstants;
import com.zalnonia.weekreport.android.fragment.ByCategoryFragment;
import com.zalnonia.weekreport.android.fragment.ByTeamFragment;
import com.zalnonia.weekreport.android.fragment.MyFormFragment;

import java.lang.reflect.Type;

/**
 * 环信IM接收通知消息
 */
public final class ChatMessageReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		final String from;//消息来源用户名
		final String name = intent.getStringExtra("from");
		final EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
		// In a group chat the source is taken from the message's recipient; otherwise it is the
		// intent's from extra.
		if (message.getChatType() == ChatType.GroupChat){
			from = message.getTo();
		}else{
			from = name;
		}
		final String to = message.getTo();//消息的接收者
		final String note= message.getBody().toString();
		// Keeps the text after the first double quote and drops the last character: for a:"xyz"
		// this gives xyz; with no quote, only the last character is removed.
		final String body = note.substring(
				note.indexOf('\"')+1,note.length()-1);
		final Gson gson = new Gson();
		final Type notificationType=new NotificationTypeToken().getType();
		//判断是否消息为appadmin->本人用户名传过来的，是则进行操作
		if("appadmin".equals(from)&&AppConstants.currentUser.getIMUserId().equals(to))
		{
			final Notification noti=gson.fromJson(body, notificationType);
			//保存未读标记
			noti.setUnRead(message.isUnread());
			// isIntoSys counts as false when the attribute is absent.
			if(message.getBooleanAttribute("isIntoSys", false)&&
					ActivityHelper.getInstance().getCurrentActivity() instanceof TeamGuideJoinSuccessActivity){
				//直接提示全团队加入成功，自动进入主页
				//拿到一个的layoutinflate
				LayoutInflater layoutInflater = ActivityHelper.getInstance().getCurrentActivity().getLayoutInflater();
				String successNote = String.format(MyApplication.getInstance().getResources().getString(R.string.teamguide_invite_check_success), noti.getTeamName());
				IosAlertDialog.showMessage(ActivityHelper.getInstance().getCurrentActivity(), layoutInflater, successNote, IosAlertDialog.TYPE_SUCCESS);
				// The main team id and name are stored before the main page opens (its title shows the name).
				AppConstants.currentUser.setMainTeamId(noti.getTeamId());
				AppConstants.currentUser.setMainteamName(noti.getTeamName());
				// The Handler uses the receiving thread's looper; OpenMainRunnable runs 2000 ms
				// later against whichever activity is current then.
				new Handler().postDelayed(new OpenMainRunnable(), 2000);
				
			}else{
				//根据消息类型刷新界面的小红点
				if(MainActivity.currentTab == 0){
					//我的填报
					if(AppConstants.isMyFormType(Integer.valueOf(noti.getType()))){
						MyFormFragment.initUnreadView();
					}
				}else if(MainActivity.currentTab == 1){
					//团队填报
					if(AppConstants.isTeamFormType(Integer.valueOf(noti.getType()))){
						//如果此条消息属于团队填报
						ByTeamFragment.initUnreadView();
						ByCategoryFragment.initUnreadView();
					}
					// Runs on tab 1 whatever the notice type; on tab 0 only MyFormFragment is
					// refreshed.
					MainActivity.refreshUnreadBadges();
				}
				
				//最后 阻止广播继续传递
				abortBroadcast();
			}
		}
		
	}
	
}
