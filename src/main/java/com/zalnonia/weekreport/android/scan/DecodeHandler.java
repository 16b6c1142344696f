/*
 * Decodes camera preview frames on the decode thread's looper. A decode message carries the frame
 * bytes, width and height; the frame is turned a quarter turn, wrapped in CameraManager's
 * luminance source and read by a MultiFormatReader using the hints from DecodeThread. The outcome
 * goes to the activity's handler as decode_succeeded with the Result and a bitmap, or as
 * decode_failed; a quit message stops the looper.
 */
package com.zalnonia.weekreport.android.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.scan.zxing.camera.CameraManager;
import com.zalnonia.weekreport.android.scan.zxing.camera.PlanarYUVLuminanceSource;

import java.util.Hashtable;

final class DecodeHandler extends Handler {
	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private final CaptureActivity activity;

	DecodeHandler(CaptureActivity activity,
			Hashtable<DecodeHintType, Object> hints) {
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			byte[] data = (byte[]) message.obj;
			int tempWidth = message.arg1;
			int tempHeight = message.arg2;
			long start = System.currentTimeMillis();
			// rotate the preview frame by 90 degrees
			byte[] rotatedData = new byte[data.length];
			// Pixel (x, y) moves to row x, column tempHeight-1-y of an image tempHeight wide,
			// which is a clockwise turn. With width 4 and height 3, (0,0) lands at index 2 and
			// (3,2) at 9. Only the first width*height bytes are moved; the rest of the array stays
			// zero.
			for (int y = 0; y < tempHeight; y++) {
				for (int x = 0; x < tempWidth; x++)
					rotatedData[(x * tempHeight + tempHeight) - y - 1] = data[x
							+ y * tempWidth];
			}

			// Width and height swap after the turn.
			int width = tempHeight;
			int height = tempWidth;

			PlanarYUVLuminanceSource source = CameraManager.get()
					.buildLuminanceSource(rotatedData, width, height);
			Result result = null;
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				result = multiFormatReader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// no barcode found in this frame
			} finally {
				// Clears the reader's state after every attempt, whether it found a barcode or
				// not.
				multiFormatReader.reset();
			}

			if (result != null) {
				long end = System.currentTimeMillis();
				Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n"
						+ result.toString());
				Message successMessage = Message.obtain(activity.getHandler(),
						R.id.decode_succeeded, result);
				Bundle bundle = new Bundle();
				// The source's bitmap travels in the Bundle under "barcode_bitmap"; the Result
				// travels in obj.
				bundle.putParcelable("barcode_bitmap", source.toBitmap());
				successMessage.setData(bundle);
				successMessage.sendToTarget();
			} else
				Message.obtain(activity.getHandler(), R.id.decode_failed)
						.sendToTarget();
			break;
		case R.id.quit:
			// Quitting this thread's looper ends the loop in DecodeThread.run.
			Looper.myLooper().quit();
			break;
		}
	}
}
