package com.google.gson;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own UI helpers: alerts with one or two buttons and the QR code bitmap (the notice is
 * IosAlertDialog).
 */
public class UiHelper {

	/** Alert style of the new-version prompt: the user must pick one of its two buttons. */
	public static final int STYLE_PROMPT = 2;

	/**
	 * One-button alert (not shown yet: callers call show()). The listener gets the dialog and the
	 * button and dismisses the dialog itself if it wants to.
	 */
	public static Dialog createAlert(Context context, int style, String message, int positiveTextId,
			DialogInterface.OnClickListener positiveListener) {
		return builder(context, style, message)
				.setPositiveButton(positiveTextId, positiveListener)
				.create();
	}

	/**
	 * Two-button alert (not shown yet). style 2 is the new-version prompt: back does not close it,
	 * so one of the two buttons must be chosen; style 1 is an ordinary alert.
	 */
	public static Dialog createAlert(Context context, int style, String message, int positiveTextId,
			DialogInterface.OnClickListener positiveListener, int negativeTextId,
			DialogInterface.OnClickListener negativeListener) {
		return builder(context, style, message)
				.setPositiveButton(positiveTextId, positiveListener)
				.setNegativeButton(negativeTextId, negativeListener)
				.create();
	}

	private static AlertDialog.Builder builder(Context context, int style, String message) {
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(style != STYLE_PROMPT);
	}

	/** A size x size QR code of content, black on white. */
	public static Bitmap createQrCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
