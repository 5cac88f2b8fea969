// Stand-in for the Umeng social SDK (third-party sign-in through WeChat, Weibo, ...). Plain: there is no
// platform client, so a sign-in is cancelled, unless a test has given an identity for that
// platform with giveIdentity(media, info); then the sign-in completes with info's "uid" (or
// "unionid") and getPlatformInfo answers 200 with info. Callbacks come on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final Map<SHARE_MEDIA, Map<String, Object>> IDENTITIES = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** The user a test signs in as on that platform; null takes it back. */
	public static synchronized void giveIdentity(SHARE_MEDIA media, Map<String, Object> info) {
		if (info == null) {
			IDENTITIES.remove(media);
		} else {
			IDENTITIES.put(media, new HashMap<String, Object>(info));
		}
	}

	private static synchronized Map<String, Object> identity(SHARE_MEDIA media) {
		Map<String, Object> info = IDENTITIES.get(media);
		return info == null ? null : new HashMap<String, Object>(info);
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA media,
			final SocializeListeners.UMAuthListener listener) {
		final Map<String, Object> info = identity(media);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(media);
				if (info == null) {
					listener.onCancel(media);
					return;
				}
				Object uid = info.containsKey("uid") ? info.get("uid") : info.get("unionid");
				Bundle value = new Bundle();
				value.putString("uid", uid == null ? null : uid.toString());
				listener.onComplete(value, media);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA media,
			final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> info = identity(media);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				// Without a signed-in user the platform has nothing to give.
				listener.onComplete(info == null ? -1 : 200, info);
			}
		});
	}
}
