package com.lorraria.juju.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lorraria.juju.pojo.utils.QRCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The scanner reads back the share code QRCodeUtil draws: the QR bitmap, seen by the camera as a
 * NV21 preview frame on a white background, goes through the scanner's frame decoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrScanDecodeTest {

	@Test
	public void decodesTheShareCodeQRCodeUtilDrew() {
		String url = "http://203.0.113.10:8888/maps1.1/share?userId=u1&type=3&id=u42&c=zd";
		Bitmap qr = QRCodeUtil.generateQR(400, 400, url);

		int width = 640;
		int height = 480;
		byte[] frame = toNv21Frame(qr, width, height);

		DecodeHandler decoder = new DecodeHandler(null, DecodeThread.buildHints(null, null, null));
		Result result = decoder.decodeFrame(frame, width, height);

		assertNotNull("QR code not found in the preview frame", result);
		assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
		assertEquals(url, result.getText());
	}

	/** Centres the bitmap on a white preview frame; transparent pixels show the white behind. */
	private static byte[] toNv21Frame(Bitmap bmp, int width, int height) {
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = pixels[y * w + x];
				int a = p >>> 24;
				int lum = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
				int shown = (lum * a + 255 * (255 - a)) / 255;
				frame[(top + y) * width + left + x] = (byte) shown;
			}
		}
		return frame;
	}
}
