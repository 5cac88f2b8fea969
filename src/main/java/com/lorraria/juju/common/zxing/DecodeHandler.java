package com.lorraria.juju.common.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 解码线程上的 Handler：把一帧预览数据解成条码，结果发回 resultHandler（CaptureActivityHandler）。
 */
final class DecodeHandler extends Handler {

	/** 扫一扫各线程之间的消息 */
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;
	static final int AUTO_FOCUS = 4;
	static final int RESTART_PREVIEW = 5;
	static final int QUIT = 6;

	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final Handler resultHandler;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(Handler resultHandler, Hashtable<DecodeHintType, Object> hints) {
		this.resultHandler = resultHandler;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case QUIT:
			Looper.myLooper().quit();
			break;
		}
	}

	/** 解一帧，成功发 DECODE_SUCCEEDED（附条码灰度图），失败发 DECODE_FAILED 以请求下一帧 */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = buildSource(data, width, height);
		Result rawResult = decodeSource(source);
		Handler target = resultHandler;
		if (target == null) {
			return;
		}
		if (rawResult != null) {
			Message message = Message.obtain(target, DECODE_SUCCEEDED, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable(BARCODE_BITMAP, renderBitmap(source));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(target, DECODE_FAILED).sendToTarget();
		}
	}

	/** 解一帧 NV21 预览数据，解不出时返回 null */
	Result decodeFrame(byte[] data, int width, int height) {
		return decodeSource(buildSource(data, width, height));
	}

	private PlanarYUVLuminanceSource buildSource(byte[] data, int width, int height) {
		CameraManager manager = CameraManager.get();
		if (manager != null) {
			return manager.buildLuminanceSource(data, width, height);
		}
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	private Result decodeSource(PlanarYUVLuminanceSource source) {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			return null;
		} finally {
			multiFormatReader.reset();
		}
	}

	private static Bitmap renderBitmap(PlanarYUVLuminanceSource source) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
	}
}
