package com.lorraria.juju.service.bitmap.download;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the bytes of an image: over HTTP for http(s) urls, from the disk for a local path or a
 * file:// url. Answers null when it can't.
 */
public class SimpleDownloader implements Downloader {

	private static final String TAG = "SimpleDownloader";
	private static final int IO_BUFFER_SIZE = 8 * 1024;

	@Override
	public byte[] download(String urlString) {
		if (urlString == null || urlString.length() == 0) {
			return null;
		}
		try {
			if (urlString.startsWith("file:")) {
				return readFile(new File(new URL(urlString).getPath()));
			}
			if (urlString.startsWith("/")) {
				return readFile(new File(urlString));
			}
			return getFromHttp(urlString);
		} catch (IOException e) {
			Log.e(TAG, "Error in download - " + urlString + " : " + e);
			return null;
		}
	}

	private byte[] readFile(File file) throws IOException {
		if (!file.isFile()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private byte[] getFromHttp(String urlString) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[IO_BUFFER_SIZE];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
