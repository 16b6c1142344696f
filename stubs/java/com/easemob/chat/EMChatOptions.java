// Stand-in for the Easemob IM SDK 2.x (not served by any registry): how the SDK notifies the user
// of new messages. The stand-in shows no notifications itself and ignores the settings.
package com.easemob.chat;

public final class EMChatOptions {

	EMChatOptions() {
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
	}

	public void setNoticeBySound(boolean value) {
	}

	public void setNoticedByVibrate(boolean value) {
	}

	public void setUseSpeaker(boolean value) {
	}

	public void setShowNotificationInBackgroud(boolean value) {
	}
}
