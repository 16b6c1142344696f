// Stand-in for the Easemob IM SDK 2.x (not served by any registry): the callback of an
// asynchronous SDK call such as EMChatManager.login.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
