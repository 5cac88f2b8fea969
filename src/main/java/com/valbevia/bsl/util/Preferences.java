package com.valbevia.bsl.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台的偏好设置：应用令牌、模块权限，以及读取最后登录的用户名。
 */
public class Preferences {

	private static final String PLATFORM_PREFERENCE = "platform.preference";

	/** 应用自己的偏好文件与最后登录用户的键（见 PreferenceHelper、LoginActivity） */
	private static final String APP_PREFERENCE = "appref.preference";
	private static final String KEY_LAST_LOGIN_USER = "SharePreferenceKey_LoginAct_LastLoginUser";

	private static Context mContext;

	public static void getInstance(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private static SharedPreferences platform() {
		return mContext.getSharedPreferences(PLATFORM_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * 最后登录的用户名（保存格式 "userName,password,account,userId" 的第一段），未登录时为 ""。
	 */
	public static String getUserName() {
		if (mContext == null) {
			return "";
		}
		String loginInfo = mContext.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE)
				.getString(KEY_LAST_LOGIN_USER, "");
		if (loginInfo.contains(",")) {
			return loginInfo.split(",")[0];
		}
		return "";
	}

	public static void savePrivileges(String privileges) {
		platform().edit().putString("privileges", privileges).commit();
	}

	public static void saveToken(String token, String expired) {
		platform().edit().putString("token", token).putString("expired", expired).commit();
	}
}
