/*
 * Rewinds the beep player to the start after each playback, so the next start() plays it again
 * from the beginning.
 */
package com.zalnonia.weekreport.android.scan;

import android.media.MediaPlayer;

final class BeepListener implements MediaPlayer.OnCompletionListener {
	BeepListener(CaptureActivity activity) {
	}

	public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
