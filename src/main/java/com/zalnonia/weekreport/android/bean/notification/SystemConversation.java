/*
 * Wraps the chat SDK conversation with the id appadmin and turns its messages into Notification
 * objects. Building the shared instance fetches that conversation and enables sound, vibration,
 * speaker and background alerts in the SDK chat options. getMessages walks read messages newest
 * first, paging older ones from the database, while getUnreadMessages scans only loaded messages;
 * both keep messages addressed to the current user's IM id and filter with isMyFormMsg and
 * isTeamReportMsg.
 */
package com.zalnonia.weekreport.android.bean.notification;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.weekreport.android.bean.report.Notification;
import com.zalnonia.weekreport.android.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class SystemConversation {

	public static SystemConversation instance = null;
	private EMConversation conversation = null;
	private List<EMMessage> allMsgs;
	private int total;
	public static final int PAGE_SIZE = 20;
	public static final int MESSAGE_TYPE_ALL = 1;
	public static final int MESSAGE_TYPE_MY = 2;
	public static final int MESSAGE_TYPE_TEAM = 3;

	public SystemConversation() {
		conversation = EMChatManager.getInstance().getConversation(
				"appadmin", false);
		EMChatOptions op = EMChatManager.getInstance().getChatOptions();
		op.setNotifyBySoundAndVibrate(true);
		op.setNoticeBySound(true);
		op.setNoticedByVibrate(true);
		op.setUseSpeaker(true);// 开启扬声器
		op.setShowNotificationInBackgroud(true);// 在后台的时候也可以进行提醒
	}

	/**
	 * Created lazily on the first call, which is also when the chat options above get applied.
	 */
	public static SystemConversation getInstance() {
		if (instance == null) {
			instance = new SystemConversation();
		}

		return instance;
	}

	private Notification transToNotification(EMMessage msg) {
		// Takes the body's text after its first double quote and drops the final character, e.g.
		// ab"{...}" becomes {...}; with no quote, indexOf gives -1 and only the last character is
		// cut.
		String jr = msg.getBody().toString();
		jr = jr.substring(jr.indexOf("\"") + 1, jr.length() - 1);
		Gson gson = new Gson();
		Notification result = gson.fromJson(jr,
				new TypeToken<Notification>() {
				}.getType());
		// Id and unread flag come from the chat message, overriding any parsed values.
		result.setId(msg.getMsgId());
		result.setUnRead(msg.isUnread());
		return result;
	}

	public EMConversation getEMConversation() {
		return this.conversation;
	}

	/**
	 * @desc 获取消息列表
	 * @param type
	 *            1-全部 2-我的表单 3-团队汇报
	 * @param currentMessage
	 *            null表示先加载最近的消息，否则加载id比currentMessage更早的消息
	 * @param limit
	 *            大于0时，表示最低发送的消息条数，可能会导致最后一页不足limit条消息
	 * @return
	 */
	public List<Notification> getMessages(int type, EMMessage currentMessage,
			int limit) {
		List<EMMessage> all = this.conversation.getAllMessages();

		if (currentMessage != null) {
			all = this.conversation.loadMoreMsgFromDB(
					currentMessage.getMsgId(), PAGE_SIZE);
		}

		EMMessage temp = null;
		List<Notification> list = new ArrayList<Notification>();
		int count = all.size() - 1;
		if (currentMessage != null) {
			// all is the page loaded before currentMessage, so its scan also starts at its last index.
			count = all.size() - 1;
		}

		int offset = count;
		// limit>0时，表示需要至少加载limit条数据
		while (limit > 0 || count < 0) {
			if (count < 0 || count >= all.size()) {
				break;
			}

			temp = all.get(count--);
			Notification nt = this.transToNotification(temp);
			// Unread messages are skipped here; getUnreadMessages collects those.
			if (nt.isUnRead()) {
				continue;
			}
			if (AppConstants.currentUser.getIMUserId().equals(temp.getTo())) {

				if (MESSAGE_TYPE_MY == type) {
					if (isMyFormMsg(nt.getType()) && !nt.isUnRead()) {
						list.add(nt);
					}
				} else if (MESSAGE_TYPE_TEAM == type) {
					if (isTeamReportMsg(nt.getType()) && !nt.isUnRead()) {
						list.add(nt);
					}
				} else {
					list.add(nt);
				}

			}
			// Stops once the list holds more than limit items, so limit 20 returns at most 21
			// notifications.
			if (list.size() > limit) {
				break;
			}

			// When the loaded page runs out, up to PAGE_SIZE older messages before the last one
			// read are loaded from the database, and the scan goes on from the newest of them.
			if (count < 0) {
				// An empty older page sets count to -1, so the next pass breaks and the scan ends.
				all = this.conversation.loadMoreMsgFromDB(temp.getMsgId(),
						PAGE_SIZE);
				offset = all.size();
				count = offset - 1;
			}

		}

		return list;
	}

	/**
	 * @desc 获取未读消息列表
	 * @param type
	 *            1-全部 2-我的表单 3-团队汇报
	 * @return
	 */
	public List<Notification> getUnreadMessages(int type) {
		List<EMMessage> list = this.conversation.getAllMessages();
		List<Notification> unReadList = new ArrayList<Notification>();
		// Only the loaded messages are scanned, newest first; nothing is paged from the database.
		if (list == null || list.size() <= 0) {
			return unReadList;
		}
		EMMessage temp = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			temp = list.get(i);
			Notification nt = this.transToNotification(temp);
			if (!nt.isUnRead()) {
				continue;
			}
			if (AppConstants.currentUser.getIMUserId().equals(temp.getTo())) {
				if (MESSAGE_TYPE_MY == type) {
					if (isMyFormMsg(nt.getType()) && nt.isUnRead()) {
						unReadList.add(nt);
					}
				} else if (MESSAGE_TYPE_TEAM == type) {
					if (isTeamReportMsg(nt.getType()) && nt.isUnRead()) {
						unReadList.add(nt);
					}
				} else {
					unReadList.add(nt);
				}
			}
		}

		return unReadList;
	}

	public boolean isMyFormMsg(Integer type) {
		// Integer is unboxed for each comparison, so a null type throws NullPointerException;
		// codes 1 to 5 count here, 6 to 8 count as team messages, others as neither.
		return (type == 1 || type == 2 || type == 3 || type == 4 || type == 5);
	}

	public boolean isTeamReportMsg(Integer type) {
		return (type == 6 || type == 7 || type == 8);
	}

}
