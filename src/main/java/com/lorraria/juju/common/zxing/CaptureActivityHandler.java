package com.lorraria.juju.common.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.lorraria.juju.pub.CaptureAct;

import java.util.Vector;

/**
 * 扫一扫界面的消息循环：开预览、逐帧请求解码、定时对焦，解出后交给 CaptureAct.handleDecode。
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = DecodeHandler.DECODE;
	private static final int DECODE_SUCCEEDED = DecodeHandler.DECODE_SUCCEEDED;
	private static final int DECODE_FAILED = DecodeHandler.DECODE_FAILED;
	private static final int AUTO_FOCUS = DecodeHandler.AUTO_FOCUS;
	private static final int RESTART_PREVIEW = DecodeHandler.RESTART_PREVIEW;
	private static final int QUIT = DecodeHandler.QUIT;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureAct activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(final CaptureAct activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				ViewfinderView view = activity.getViewfinderView();
				if (view != null) {
					view.addPossibleResultPoint(point);
				}
			}
		});
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// 对焦一轮结束后，预览中就再对焦
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeHandler.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// 没解出来，接着解下一帧
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
		quit.sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}
