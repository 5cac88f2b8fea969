package com.lorraria.juju.service.imgcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络获取图片: downloads and decodes one image; null when it can't be had.
 */
public class ImageGetFromHttp {

	private static final String LOG_TAG = "ImageGetFromHttp";

	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			int statusCode = conn.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				Log.w(LOG_TAG, "Error " + statusCode + " while retrieving bitmap from " + url);
				return null;
			}
			InputStream inputStream = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			Log.w(LOG_TAG, "I/O error while retrieving bitmap from " + url, e);
			return null;
		} catch (RuntimeException e) {
			Log.w(LOG_TAG, "Error while retrieving bitmap from " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
