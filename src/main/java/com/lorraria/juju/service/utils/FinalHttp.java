package com.lorraria.juju.service.utils;

import com.lorraria.juju.service.utils.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的HTTP请求: every call blocks (run it off the main thread, as the Bll AsyncTasks do) and
 * answers the response body. GET with a query, POST with a JSON body, POST multipart/form-data,
 * and GET of raw bytes. Built on HttpURLConnection; a status other than 2xx is an IOException.
 */
public class FinalHttp {

	private static final String CHARSET = "UTF-8";

	private int mConnectTimeout = 15 * 1000;
	private int mReadTimeout = 30 * 1000;

	public FinalHttp() {
	}

	public void configTimeout(int timeout) {
		mConnectTimeout = timeout;
		mReadTimeout = timeout;
	}

	/**
	 * GET of a full url (the query, if any, already in it).
	 */
	public String getSync(String url) throws IOException {
		return toString(request("GET", url, null, null));
	}

	/**
	 * GET with the params as the query. Null params send the url alone.
	 */
	public String getSync(String url, AjaxParams params) throws IOException {
		String query = params == null ? null : params.getParamString();
		return getSync(withQuery(url, query));
	}

	/**
	 * GET with a query the caller built as k=v&k=v. Its values come unencoded; characters that
	 * may not stand in a URL (spaces, quotes, non-ASCII, ...) are percent-encoded here, the rest
	 * (an existing %xx, & and =) goes as it is.
	 */
	public String getSyncJson(String url, String query) throws IOException {
		return getSync(withQuery(url, escapeQuery(query)));
	}

	/**
	 * POST with a JSON text as the body.
	 */
	public String postSyncJson(String url, String json) throws IOException {
		byte[] body = (json == null ? "" : json).getBytes(CHARSET);
		return toString(request("POST", url, "application/json;charset=UTF-8", body));
	}

	/**
	 * POST multipart/form-data: the entity (a MultipartEntity of text and file parts) is written
	 * as the body with its own content type and boundary.
	 */
	public String postSyncAndFile(String url, HttpEntity entity) throws IOException {
		if (entity == null) {
			return toString(request("POST", url, null, new byte[0]));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		Header contentType = entity.getContentType();
		return toString(request("POST", url, contentType == null ? null : contentType.getValue(),
				out.toByteArray()));
	}

	/**
	 * GET of a full url, answering the raw bytes (images, files).
	 */
	public byte[] getSyncByte(String url) throws IOException {
		return request("GET", url, null, null);
	}

	private byte[] request(String method, String url, String contentType, byte[] body)
			throws IOException {
		// A doubled '/' after the host (Configs.ADD_TASK is BaseUrl + "/task/add") would be read
		// as an authority by the server; the path is the same with one.
		HttpURLConnection conn = (HttpURLConnection) new URL(url.replaceAll("([^:/])/{2,}", "$1/")).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(mConnectTimeout);
			conn.setReadTimeout(mReadTimeout);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", CHARSET);
			if (body != null) {
				conn.setDoOutput(true);
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				try {
					os.write(body);
				} finally {
					os.close();
				}
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + method + " " + url);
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

	private static String withQuery(String url, String query) {
		if (query == null || query.length() == 0) {
			return url;
		}
		if (url.indexOf('?') < 0) {
			return url + "?" + query;
		}
		return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
	}

	private static String escapeQuery(String query) throws UnsupportedEncodingException {
		if (query == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < query.length(); i++) {
			char c = query.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "-_.~!*'()&=%+,;:@/?$".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				int end = i + 1;
				if (Character.isHighSurrogate(c) && end < query.length()) {
					end++;
				}
				for (byte b : query.substring(i, end).getBytes(CHARSET)) {
					sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
							.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String toString(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, CHARSET);
	}
}
