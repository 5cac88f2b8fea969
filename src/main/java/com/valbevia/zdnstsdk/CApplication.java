package com.valbevia.zdnstsdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 模块容器：读取模块清单（assets/bsl.json），按类名创建每个 CModule。
 * 清单格式：{"modules":[{"identifier":"...","className":"...","activity":"..."}]}，activity 可省略。
 */
public class CApplication {

	private static final String TAG = "CApplication";

	private static CApplication instance;

	private Context mContext;

	/** 按清单顺序保存，键为模块标识 */
	private LinkedHashMap<String, CModule> modules = new LinkedHashMap<String, CModule>();

	public CApplication(Context context, InputStream is) {
		mContext = context;
		instance = this;
		if (is == null) {
			Log.e(TAG, "module list missing");
			return;
		}
		try {
			JSONArray array = new JSONObject(readAll(is)).getJSONArray("modules");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				String identifier = item.getString("identifier");
				String className = item.getString("className");
				try {
					CModule module = (CModule) Class.forName(className).newInstance();
					module.identifier = identifier;
					module.activity = item.optString("activity", null);
					module.cApplication = this;
					modules.put(identifier, module);
				} catch (Exception e) {
					// 一个模块创建失败不影响其余模块
					Log.e(TAG, "module " + identifier + " (" + className + ") not created", e);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "module list unreadable", e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public static CApplication getInstance() {
		return instance;
	}

	public Context getmContext() {
		return mContext;
	}

	public HashMap<String, CModule> getModules() {
		return modules;
	}

	public CModule getModule(String identifier) {
		return modules.get(identifier);
	}

	private static String readAll(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
