/*
 * Presents a rectangular window of a frame's luminance plane to zxing without copying the frame.
 * Pixels are one byte each, stored row by row with dataWidth bytes per row, and the window is
 * located by its left and top offsets. getRow, getMatrix and toBitmap copy data out of the window,
 * while crop only creates a new window over the same array.
 */
package com.zalnonia.weekreport.android.scan.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 预览帧（YUV，前 width*height 字节为亮度）中一块矩形区域的亮度数据，供 zxing 解码。
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
			int width, int height) {
		super(width, height);
		// Only the far edges are checked, so the crop has to fit within the frame's width and
		// height.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A caller's array is reused when it is large enough, and only its first width bytes are
		// written.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Example: for a window at left 120, top 400 in a 720-wide frame, row 0 starts at 400 *
		// 720 + 120 = 288120.
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(yuvData, offset, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		// 区域即整帧时直接返回
		if (width == dataWidth && height == dataHeight) {
			// In this case the frame array itself is returned, not a copy.
			return yuvData;
		}
		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = top * dataWidth + left;
		// A full-width window is one contiguous run of bytes, so a single copy is enough.
		if (width == dataWidth) {
			System.arraycopy(yuvData, inputOffset, matrix, 0, area);
			return matrix;
		}
		for (int y = 0; y < height; y++) {
			System.arraycopy(yuvData, inputOffset, matrix, y * width, width);
			inputOffset += dataWidth;
		}
		return matrix;
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

	@Override
	public LuminanceSource crop(int left, int top, int width, int height) {
		// Offsets add up, so a crop of a crop stays positioned relative to the original frame.
		return new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, this.left + left,
				this.top + top, width, height);
	}

	/** 区域的灰度图 */
	public Bitmap toBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		int inputOffset = top * dataWidth + left;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuvData[inputOffset + x] & 0xff;
				// Multiplying by 0x010101 repeats the grey byte into red, green and blue, and the
				// OR sets full alpha.
				pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
			}
			inputOffset += dataWidth;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
