// Stand-in for the Tencent SDKs (QQ connect sign-in). Plain: there is no QQ client, so login() is
// cancelled, unless a test has given an identity with giveIdentity(openId, accessToken, expiresIn);
// then login() completes with {"ret":0,"openid","access_token","expires_in"} and the token is kept.
// Callbacks come on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

	private static String[] sIdentity;

	private final QQToken mToken;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** The QQ user a test signs in as; openId null takes it back. */
	public static synchronized void giveIdentity(String openId, String accessToken, long expiresIn) {
		sIdentity = openId == null ? null : new String[] { openId, accessToken, String.valueOf(expiresIn) };
	}

	private static synchronized String[] identity() {
		return sIdentity;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public String getAccessToken() {
		return mToken.getAccessToken();
	}

	public long getExpiresIn() {
		return mToken.getExpiresIn();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String[] identity = identity();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (identity == null) {
					listener.onCancel();
					return;
				}
				long expiresIn = Long.parseLong(identity[2]);
				mToken.setAccessToken(identity[0], identity[1], expiresIn);
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("openid", identity[0]);
					response.put("access_token", identity[1]);
					response.put("expires_in", expiresIn);
					listener.onComplete(response);
				} catch (Exception e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
