package com.lorraria.juju.service.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数: the key/value pairs of a GET query. A null key or value is ignored; the query text is
 * URL-encoded in UTF-8, in the order the pairs were put.
 */
public class AjaxParams {

	private final LinkedHashMap<String, String> mUrlParams = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			mUrlParams.put(key, value);
		}
	}

	/**
	 * The pairs as a query string, k1=v1&k2=v2, without the leading '?'.
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
