// Stand-in for the Easemob IM SDK 2.x (not served by any registry): one received text message,
// with its unread flag and the extra attributes the sender attached.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public final class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	private final String msgId;
	private final String to;
	private final TextMessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private volatile boolean unread = true;

	EMMessage(String msgId, String to, TextMessageBody body, Map<String, ?> attributes) {
		this.msgId = msgId;
		this.to = to;
		this.body = body;
		if (attributes != null) {
			this.attributes.putAll(attributes);
		}
	}

	public TextMessageBody getBody() {
		return body;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getTo() {
		return to;
	}

	/** Only one-to-one messages are delivered by the stand-in. */
	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	/** The attribute as a boolean; defaultValue when it is missing or not a boolean. */
	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}
