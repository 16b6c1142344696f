// Stand-in for the Easemob IM SDK 2.x (not served by any registry): the body of a text message.
// Its toString() is the SDK's form txt:"<text>", which the app cuts back to the text.
package com.easemob.chat;

public final class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
