/*
 * Owns the single Camera object and the scan-frame geometry shared by the preview, the decoder and
 * ViewfinderView. init must run before get returns anything. openCamera then picks a preview size
 * and rotates the display, startPreview begins a focus cycle every 1.5 s, and each
 * requestPreviewFrame call delivers at most one frame to the given handler. The framing square is
 * computed once in screen pixels and scaled into preview-frame pixels, and buildLuminanceSource
 * crops each rotated frame to that square. closeCamera stops the preview before it releases the
 * camera.
 */
package com.zalnonia.weekreport.android.scan.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头管理：打开/关闭摄像头、预览、取一帧预览数据、自动对焦，以及扫描框的位置。
 * 界面为竖屏，预览旋转 90°显示，取到的帧由 DecodeHandler 旋转后再解码。
 */
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();

	/**
	 * These are the bounds for the side of the square frame, in screen pixels.
	 */
	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 720;

	/** 两次自动对焦的间隔 */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	/**
	 * get returns null until init has run, and any later init call keeps the first context.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private final Handler focusHandler = new Handler();
	private Camera camera;
	/**
	 * True between startPreview and stopPreview. While it is false, frame requests and focusing do
	 * nothing.
	 */
	private boolean previewing;
	/** 屏幕分辨率（竖屏：x 为宽） */
	private Point screenResolution;
	/** 预览尺寸（摄像头横向：x 为宽） */
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;

	/** 要接收下一帧预览数据的 handler 与消息 */
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The handler is read once into a local variable and cleared after sending, so one
			// request yields at most one message. The width and height passed are the unrotated
			// preview size.
			Handler handler = previewHandler;
			if (handler != null && cameraResolution != null) {
				// 帧宽在 arg1，帧高在 arg2
				Message message = handler.obtainMessage(previewMessage, cameraResolution.x,
						cameraResolution.y, data);
				message.sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Every finished focus cycle, whether it succeeded or not, schedules the next one
			// after the interval, so focusing repeats for as long as the preview runs.
			focusHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL);
		}
	};

	private final Runnable autoFocusTask = new Runnable() {
		@Override
		public void run() {
			autoFocus();
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/** 打开摄像头并在此 surface 上预览 */
	public void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns null when the device has no back-facing camera, and that case
			// becomes an IOException here.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// configure sets cameraResolution, which both the preview callback and
			// getFramingRectInPreview depend on.
			configure(camera);
		}
	}

	public void closeCamera() {
		if (camera != null) {
			// Stopping first clears the focus tasks and the pending frame callback before the
			// camera is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			autoFocus();
		}
	}

	public void stopPreview() {
		// Pending focus tasks are removed even when no preview is running.
		focusHandler.removeCallbacks(autoFocusTask);
		if (camera != null && previewing) {
			// Clearing the callback and previewHandler drops any frame request that is still
			// pending.
			camera.setOneShotPreviewCallback(null);
			try {
				// cancelAutoFocus may throw. The failure is logged and stopping continues.
				camera.cancelAutoFocus();
			} catch (RuntimeException e) {
				Log.w(TAG, "cancelAutoFocus", e);
			}
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/** 下一帧预览数据以 what 消息（obj=byte[]，arg1=宽，arg2=高）发给 handler */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private void autoFocus() {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 不支持自动对焦时稍后再试
				Log.w(TAG, "autoFocus", e);
				focusHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL);
			}
		}
	}

	/** 扫描框在屏幕（取景视图）中的位置：居中的正方形 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			// Example: a 1080x1920 screen gives 1080 * 3 / 4 = 810, which is capped to 720, so
			// left = 180, top = 600 and the frame runs from 180,600 to 900,1320.
			int size = Math.min(screen.x, screen.y) * 3 / 4;
			if (size < MIN_FRAME_SIZE) {
				// Example: a 240x320 screen gives 180, which is raised to min(240, 240) = 240. The
				// side is never raised past the shorter screen side.
				size = Math.min(MIN_FRAME_SIZE, Math.min(screen.x, screen.y));
			} else if (size > MAX_FRAME_SIZE) {
				size = MAX_FRAME_SIZE;
			}
			int left = (screen.x - size) / 2;
			int top = (screen.y - size) / 2;
			// The frame is computed once and reused for the life of this manager.
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/** 扫描框在旋转为竖向后的预览帧中的位置 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			Point screen = getScreenResolution();
			// Before configure has run there is no preview size, so the screen rectangle is
			// returned unscaled and nothing is cached.
			if (cameraResolution == null) {
				return rect;
			}
			// 竖向帧宽为预览高，帧高为预览宽
			rect.left = rect.left * cameraResolution.y / screen.x;
			rect.right = rect.right * cameraResolution.y / screen.x;
			rect.top = rect.top * cameraResolution.x / screen.y;
			rect.bottom = rect.bottom * cameraResolution.x / screen.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/** 截取扫描框内的数据（data 为已旋转的竖向帧） */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// If the scaled rectangle overruns the frame, the whole frame is decoded instead, so the
		// constructor's bounds check cannot throw here.
		if (rect.left < 0 || rect.top < 0 || rect.right > width || rect.bottom > height) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height());
	}

	private Point getScreenResolution() {
		if (screenResolution == null) {
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			screenResolution = new Point(display.getWidth(), display.getHeight());
		}
		return screenResolution;
	}

	/** 选最接近屏幕（横向计）的预览尺寸，竖屏显示 */
	private void configure(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Point screen = getScreenResolution();
		// Preview sizes are listed in landscape, so the wanted size treats the screen's longer
		// side as its width.
		int wantWidth = Math.max(screen.x, screen.y);
		int wantHeight = Math.min(screen.x, screen.y);
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestDiff = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				// Closeness is the sum of the width and height differences. Example: wanting
				// 1920x1080, a 1280x720 size scores 640 + 360 = 1000, while 1920x1088 scores 8. On
				// equal scores, the first size listed wins.
				long diff = Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			try {
				// A rejected size is logged, and the camera keeps its previous preview size.
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
				Log.w(TAG, "setParameters", e);
			}
		}
		// The size is read back from the camera, so cameraResolution matches what the camera
		// actually uses. The cached preview rectangle is reset so it is recomputed from that size.
		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		cameraResolution = new Point(previewSize.width, previewSize.height);
		framingRectInPreview = null;
		// This rotates only what is shown on the surface. Frame data still arrives in landscape.
		camera.setDisplayOrientation(90);
	}
}
