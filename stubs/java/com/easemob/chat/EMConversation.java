// Stand-in for the Easemob IM SDK 2.x (not served by any registry): the stored messages one user
// has with one other user, oldest first, each with its unread flag. All kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public final class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** A copy of the stored messages, oldest first (the newest is last). */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/**
	 * One page of history: up to pageSize messages stored just before startMsgId, oldest first.
	 * Empty when startMsgId is unknown or nothing is older.
	 */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = indexOf(startMsgId);
		List<EMMessage> page = new ArrayList<EMMessage>();
		if (end <= 0) {
			return page;
		}
		page.addAll(messages.subList(Math.max(0, end - pageSize), end));
		return page;
	}

	public synchronized EMMessage getMessage(String msgId) {
		int index = indexOf(msgId);
		return index < 0 ? null : messages.get(index);
	}

	public synchronized void removeMessage(String msgId) {
		int index = indexOf(msgId);
		if (index >= 0) {
			messages.remove(index);
		}
	}

	private int indexOf(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				return i;
			}
		}
		return -1;
	}
}
