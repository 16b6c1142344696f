/*
 * Drives the scan loop through handler messages. The constructor starts the decode thread and the
 * camera preview and asks for the first frame. Each decode_failed message asks for exactly one
 * more frame, while decode_succeeded passes the Result to the activity without requesting another.
 * stopDecoding ends the loop, and its stopped flag keeps a late failure from starting new frame
 * requests.
 */
package com.zalnonia.weekreport.android.scan;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.scan.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * 扫描界面的消息处理：把预览帧交给解码线程，解码成功交给 CaptureActivity，失败则取下一帧。
 */
final class ScanHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private boolean stopped;

	ScanHandler(final CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		// 解码时找到的可能的定位点画在取景框上
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				activity.getViewfinderView().addPossibleResultPoint(point);
			}
		});
		// The thread is started before the first frame request, because requestDecode sends frames
		// to decodeThread's handler.
		decodeThread.start();
		CameraManager.get().startPreview();
		requestDecode();
		activity.drawViewfinder();
	}

	/** 取下一帧交给解码线程 */
	private void requestDecode() {
		if (!stopped) {
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode_succeeded:
			// 带有扫描区域的图像（"barcode_bitmap"），这里只用解码结果
			activity.handleDecode((Result) message.obj);
			break;
		case R.id.decode_failed:
			// 本帧没有条码，继续取下一帧
			requestDecode();
			break;
		}
	}

	/** 停止预览、结束解码线程并丢弃未处理的结果 */
	void stopDecoding() {
		stopped = true;
		CameraManager.get().stopPreview();
		// The quit message goes to the decode thread's handler. join then waits at most 500 ms and
		// carries on even if the thread is still running.
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续
		}
		// Results posted before the decode thread stopped are dropped, so handleDecode is not
		// reached after stopping.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
