package com.valbevia.zdnstsdk.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 平台地址：由运行模式的配置（res/raw/cube*.json，见 CubeConstants）和服务器地址设置得出。
 */
public class URL {

	/** 平台服务器地址，跟随 juju.baseUrl 设置 */
	public static String BASE_URL = "";

	/** 本应用在平台上的标识（配置中的 identifier） */
	public static String APP_IDENTIFIER = "";

	public static void initUrl(Context context) {
		BASE_URL = System.getProperty("juju.baseUrl", BASE_URL);
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(CubeConstants.CUBE_CONFIG);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			APP_IDENTIFIER = new JSONObject(new String(out.toByteArray(), "UTF-8")).optString("identifier", APP_IDENTIFIER);
		} catch (Exception e) {
			Log.e("URL", "cube config unreadable", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
