// Stand-in for ShareSDK (entry point: platforms by name). Plain: see Platform. A test gives a
// platform a signed-in user with giveIdentity(name, info); info keys "userId", "userName",
// "userGender", "userIcon" fill the platform's db, and the whole map is the user info showUser()
// answers with.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, HashMap<String, Object>> IDENTITIES = new HashMap<String, HashMap<String, Object>>();
	private static final Map<String, HashMap<String, Object>> DEV_INFO = new HashMap<String, HashMap<String, Object>>();

	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	public static void stopSDK(Context context) {
	}

	public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
		DEV_INFO.put(name, devInfo);
	}

	public static Platform getPlatform(Context context, String name) {
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		return null;
	}

	/** The user a test signs in as on the named platform; null takes it back. */
	public static synchronized void giveIdentity(String name, Map<String, Object> info) {
		if (info == null) {
			IDENTITIES.remove(name);
		} else {
			IDENTITIES.put(name, new HashMap<String, Object>(info));
		}
	}

	static synchronized HashMap<String, Object> identity(String name) {
		HashMap<String, Object> info = IDENTITIES.get(name);
		return info == null ? null : new HashMap<String, Object>(info);
	}
}
