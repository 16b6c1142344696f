/*
 * Background thread that hosts a DecodeHandler on its own Looper. The constructor builds the
 * decode hints: the given formats, or the primary, secondary and tertiary sets combined when none
 * are given, plus an optional charset and the result-point callback. getHandler blocks on a
 * one-shot latch until run has created the handler, so callers that ask too early wait instead of
 * getting null.
 */
package com.zalnonia.weekreport.android.scan;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.zalnonia.weekreport.android.scan.zxing.decoding.DecodeFormatManager;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> decodeHints;
	private Handler handler;
	private final CountDownLatch ready;

	DecodeThread(CaptureActivity activity,
			Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		ready = new CountDownLatch(1);
		// Sized for the three hint keys stored below.
		decodeHints = new Hashtable<DecodeHintType, Object>(3);
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.PRIMARY_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.SECONDARY_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.TERTIARY_FORMATS);
		}
		decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null)
			decodeHints.put(DecodeHintType.CHARACTER_SET, characterSet);
		decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				resultPointCallback);
	}

	final Handler getHandler() {
		try {
			// If the wait is interrupted, it is abandoned and handler may still be null.
			ready.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	public final void run() {
		// Prepare must come first so the handler binds to this thread; countDown follows the
		// assignment so waiters see the handler set.
		Looper.prepare();
		handler = new DecodeHandler(activity, decodeHints);
		ready.countDown();
		Looper.loop();
	}
}
