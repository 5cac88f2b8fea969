package com.lorraria.juju.common.zxing;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫一扫的相机：打开/关闭相机、预览、自动对焦，把预览帧交给解码线程。
 * 没有相机（Camera.open 返回 null 或抛异常）时 openDriver 抛出，CaptureAct 据此不再解码。
 */
public final class CameraManager {

	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MAX_FRAME_WIDTH = 720;
	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean initialized;
	private boolean previewing;
	/** 屏幕尺寸 */
	private Point screenResolution;
	/** 相机预览尺寸（横屏坐标） */
	private Point cameraResolution;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			if (cameraResolution != null && handler != null) {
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
			Handler handler = autoFocusHandler;
			if (handler != null) {
				Message message = handler.obtainMessage(autoFocusMessage, success);
				handler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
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

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			Camera opened = Camera.open();
			if (opened == null) {
				throw new IOException("没有可用的相机");
			}
			camera = opened;
			try {
				camera.setPreviewDisplay(holder);
				if (!initialized) {
					initialized = true;
					initFromCameraParameters(camera);
				}
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
				camera.setParameters(parameters);
				if (isPortrait()) {
					camera.setDisplayOrientation(90);
				}
			} catch (IOException e) {
				closeDriver();
				throw e;
			} catch (RuntimeException e) {
				closeDriver();
				throw e;
			}
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** 下一帧预览数据以 message(what, width, height, byte[]) 发给 handler */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 不支持自动对焦的相机
				autoFocusHandler = null;
			}
		}
	}

	/** 屏幕上的取景框，相机未打开时为 null */
	public Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null || screenResolution == null) {
				return null;
			}
			int side = screenResolution.x * 3 / 4;
			if (side < MIN_FRAME_WIDTH) {
				side = MIN_FRAME_WIDTH;
			} else if (side > MAX_FRAME_WIDTH) {
				side = MAX_FRAME_WIDTH;
			}
			int leftOffset = (screenResolution.x - side) / 2;
			int topOffset = (screenResolution.y - side) / 3;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + side, topOffset + side);
		}
		return framingRect;
	}

	/** 取景框换算到（已按屏幕方向转正的）预览帧坐标 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect frame = getFramingRect();
			if (frame == null || cameraResolution == null) {
				return null;
			}
			Rect rect = new Rect(frame);
			int previewWidth = isPortrait() ? cameraResolution.y : cameraResolution.x;
			int previewHeight = isPortrait() ? cameraResolution.x : cameraResolution.y;
			rect.left = rect.left * previewWidth / screenResolution.x;
			rect.right = rect.right * previewWidth / screenResolution.x;
			rect.top = rect.top * previewHeight / screenResolution.y;
			rect.bottom = rect.bottom * previewHeight / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * 由预览帧（NV21，前 width*height 字节为亮度）构造解码用的亮度源：竖屏时先转正，
	 * 有取景框时只取框内部分，否则取整帧。
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		if (camera != null && isPortrait()) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		Rect rect = camera != null ? getFramingRectInPreview() : null;
		if (rect == null || rect.right > width || rect.bottom > height) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}

	private boolean isPortrait() {
		return screenResolution != null && screenResolution.x < screenResolution.y;
	}

	private void initFromCameraParameters(Camera camera) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
		Camera.Parameters parameters = camera.getParameters();
		cameraResolution = findBestPreviewSize(parameters);
	}

	/** 选与屏幕（横屏方向）长宽比最接近、面积最大的预览尺寸 */
	private Point findBestPreviewSize(Camera.Parameters parameters) {
		int screenLong = Math.max(screenResolution.x, screenResolution.y);
		int screenShort = Math.min(screenResolution.x, screenResolution.y);
		float screenRatio = (float) screenLong / screenShort;
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		if (parameters.getSupportedPreviewSizes() != null) {
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				float diff = Math.abs((float) size.width / size.height - screenRatio);
				if (best == null || diff < bestDiff - 0.01f
						|| (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
					best = size;
					bestDiff = diff;
				}
			}
		}
		if (best == null) {
			Camera.Size size = parameters.getPreviewSize();
			return new Point(size.width, size.height);
		}
		return new Point(best.width, best.height);
	}
}
