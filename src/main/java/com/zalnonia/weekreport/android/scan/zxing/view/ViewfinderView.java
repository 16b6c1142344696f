/*
 * Redraws itself every 20 ms once drawing starts. Each draw shades everything outside
 * CameraManager's framing square, draws four corner marks and a laser line that steps down and
 * wraps back to the top, and plots result points found by the decoder. The point list is shared
 * with the decode side through synchronized access. Each draw takes the current batch and shows it
 * at full size, then shows the previous batch once more at half the radius and lower alpha.
 */
package com.zalnonia.weekreport.android.scan.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.zalnonia.weekreport.android.scan.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 取景框：扫描框外半透明遮罩、扫描框四角、上下移动的扫描线，以及解码时找到的可能的定位点。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF00C853;
	private static final int LASER_COLOR = 0xFF00C853;
	private static final int POINT_COLOR = 0xC0FFBD21;
	private static final int CORNER_LENGTH = 40;
	private static final int CORNER_WIDTH = 8;
	private static final int LASER_HEIGHT = 4;
	private static final int LASER_STEP = 6;
	private static final float POINT_RADIUS = 6.0f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 扫描线当前的纵坐标 */
	private int laserTop = -1;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);
	private List<ResultPoint> lastPossibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		// Before CameraManager.init has run there is nothing to draw.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		// 扫描框外的遮罩
		paint.setColor(MASK_COLOR);
		// Four rectangles cover the areas above, left of, right of and below the frame, without
		// overlapping it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 四角
		paint.setColor(FRAME_COLOR);
		// Each corner is made of two bars, CORNER_LENGTH long and CORNER_WIDTH thick, one
		// horizontal and one vertical, placed inside the frame.
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
		canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

		// 扫描线
		if (laserTop < frame.top || laserTop + LASER_HEIGHT > frame.bottom) {
			laserTop = frame.top;
		}
		paint.setColor(LASER_COLOR);
		// The line spans between the inner edges of the corner bars.
		canvas.drawRect(frame.left + CORNER_WIDTH, laserTop, frame.right - CORNER_WIDTH, laserTop + LASER_HEIGHT, paint);
		laserTop += LASER_STEP;

		// 可能的定位点（坐标相对预览帧中的扫描框，换算到屏幕）
		Rect previewFrame = cameraManager.getFramingRectInPreview();
		// Points are in preview-frame coordinates, so they are scaled by frame size over
		// preview-frame size. Math.max(1, …) avoids dividing by zero when the rectangle is empty.
		float scaleX = frame.width() / (float) Math.max(1, previewFrame.width());
		float scaleY = frame.height() / (float) Math.max(1, previewFrame.height());
		List<ResultPoint> currentPossible;
		List<ResultPoint> currentLast;
		// The swap uses the same lock as addPossibleResultPoint. A non-empty batch is taken and a
		// fresh list installed, so points added during drawing wait for the next frame. An empty
		// batch clears the older one, so stale points disappear after one quiet frame.
		synchronized (this) {
			currentPossible = possibleResultPoints;
			currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new ArrayList<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
			}
		}
		paint.setColor(POINT_COLOR);
		for (ResultPoint point : currentPossible) {
			canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, POINT_RADIUS, paint);
		}
		if (currentLast != null) {
			// An unsigned shift of the color by 25 yields half of its alpha byte: 0xC0 >> 1 =
			// 0x60. The next setColor restores full alpha.
			paint.setAlpha(POINT_COLOR >>> 25);
			for (ResultPoint point : currentLast) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, POINT_RADIUS / 2, paint);
			}
		}

		// Schedules the next draw 20 ms later, covering only the frame area, which keeps the laser
		// and the points moving.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** 重新开始扫描时刷新取景框 */
	public void drawViewfinder() {
		invalidate();
	}

	/** 解码线程找到的可能的定位点 */
	public synchronized void addPossibleResultPoint(ResultPoint point) {
		// Points arrive through the callback set up in ScanHandler. Synchronization keeps each add
		// from interleaving with the list swap in onDraw.
		possibleResultPoints.add(point);
	}
}
