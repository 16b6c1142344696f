// Stand-in for the Easemob IM SDK 2.x (not served by any registry): login, the logged-in user's
// conversations and the new-message broadcast. deliverMessage is the service side: it stores a
// message for its receiver and, when the receiver is the logged-in user, sends the SDK's ordered
// new-message broadcast (extras "msgid" and "from"). Everything is kept in this process's memory.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	/** Error code given to EMCallBack.onError when login gets an empty user name or password. */
	private static final int ERROR_INVALID_USER = 1;

	/** user -> (other user -> conversation): the service's store. */
	private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
	private final EMChatOptions options = new EMChatOptions();
	private Context context;
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	synchronized void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Logs user in. Any non-empty user name and password is accepted. The callback is called before
	 * login returns, on the caller's thread: onSuccess, or onError(ERROR_INVALID_USER, ...).
	 */
	public void login(String user, String password, EMCallBack callback) {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			callback.onError(ERROR_INVALID_USER, "username or password is empty");
			return;
		}
		synchronized (this) {
			currentUser = user;
		}
		callback.onSuccess();
	}

	/** The action of the ordered broadcast sent for each message the logged-in user receives. */
	public synchronized String getNewMessageBroadcastAction() {
		return context == null ? "easemob.newmsg" : "easemob.newmsg." + context.getPackageName();
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/** The logged-in user's conversation with username (made empty if there is none yet). */
	public synchronized EMConversation getConversation(String username, boolean isGroup) {
		return conversation(currentUser == null ? "" : currentUser, username);
	}

	/** One of the logged-in user's messages, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		Map<String, EMConversation> conversations = store.get(currentUser == null ? "" : currentUser);
		if (conversations != null) {
			for (EMConversation conversation : conversations.values()) {
				EMMessage message = conversation.getMessage(msgId);
				if (message != null) {
					return message;
				}
			}
		}
		return null;
	}

	/**
	 * Service side: delivers a text message from user from to user to, with optional attributes
	 * (e.g. "isIntoSys" = true). It is stored unread in to's conversation with from; if to is
	 * logged in and the SDK was started, the new-message broadcast is sent as an ordered broadcast.
	 * Returns the message id.
	 */
	public static String deliverMessage(String from, String to, String text, Map<String, ?> attributes) {
		return INSTANCE.deliver(from, to, text, attributes);
	}

	private String deliver(String from, String to, String text, Map<String, ?> attributes) {
		String msgId = UUID.randomUUID().toString();
		Context target;
		synchronized (this) {
			conversation(to, from).addMessage(
					new EMMessage(msgId, to, new TextMessageBody(text), attributes));
			target = to.equals(currentUser) ? context : null;
		}
		if (target != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.setPackage(target.getPackageName());
			intent.putExtra("msgid", msgId);
			intent.putExtra("from", from);
			target.sendOrderedBroadcast(intent, null);
		}
		return msgId;
	}

	private EMConversation conversation(String owner, String other) {
		Map<String, EMConversation> conversations = store.get(owner);
		if (conversations == null) {
			conversations = new HashMap<String, EMConversation>();
			store.put(owner, conversations);
		}
		EMConversation conversation = conversations.get(other);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(other, conversation);
		}
		return conversation;
	}
}
