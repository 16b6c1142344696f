// Stand-in for the Easemob IM SDK 2.x (not served by any registry): the SDK entry point the
// application starts once with its context. The stand-in keeps everything in this process's memory.
package com.easemob.chat;

import android.content.Context;

public final class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** Starts the SDK: EMChatManager sends its new-message broadcasts through this context. */
	public void init(Context context) {
		EMChatManager.getInstance().setContext(context.getApplicationContext() != null
				? context.getApplicationContext() : context);
	}
}
