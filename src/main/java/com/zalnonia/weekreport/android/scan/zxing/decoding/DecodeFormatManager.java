/*
 * Holds three groups of zxing barcode formats for callers to pass to the decoder: QR code alone,
 * nine one-dimensional formats, and Data Matrix alone. The groups are filled in the static
 * initializer, and the private constructor keeps the class from being instantiated.
 */
package com.zalnonia.weekreport.android.scan.zxing.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * 解码的条码格式分组：二维码（团队邀请码）、一维码、Data Matrix
 */
public final class DecodeFormatManager {

	/** 二维码 */
	public static final Vector<BarcodeFormat> PRIMARY_FORMATS;
	/** 一维码（商品码与工业码） */
	public static final Vector<BarcodeFormat> SECONDARY_FORMATS;
	/** Data Matrix */
	public static final Vector<BarcodeFormat> TERTIARY_FORMATS;

	static {
		// Each initial capacity matches the number of formats added to that group.
		PRIMARY_FORMATS = new Vector<BarcodeFormat>(1);
		PRIMARY_FORMATS.add(BarcodeFormat.QR_CODE);

		SECONDARY_FORMATS = new Vector<BarcodeFormat>(9);
		SECONDARY_FORMATS.add(BarcodeFormat.UPC_A);
		SECONDARY_FORMATS.add(BarcodeFormat.UPC_E);
		SECONDARY_FORMATS.add(BarcodeFormat.EAN_13);
		SECONDARY_FORMATS.add(BarcodeFormat.EAN_8);
		SECONDARY_FORMATS.add(BarcodeFormat.RSS_14);
		SECONDARY_FORMATS.add(BarcodeFormat.CODE_39);
		SECONDARY_FORMATS.add(BarcodeFormat.CODE_93);
		SECONDARY_FORMATS.add(BarcodeFormat.CODE_128);
		SECONDARY_FORMATS.add(BarcodeFormat.ITF);

		TERTIARY_FORMATS = new Vector<BarcodeFormat>(1);
		TERTIARY_FORMATS.add(BarcodeFormat.DATA_MATRIX);
	}

	private DecodeFormatManager() {
	}
}
