// Stand-in for the Tencent SDKs (QQ connect): the app id and the signed-in user's token.
package com.tencent.connect.auth;

public class QQToken {

	private final String mAppId;
	private String mOpenId;
	private String mAccessToken;
	private long mExpiresIn;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getExpiresIn() {
		return mExpiresIn;
	}

	public void setAccessToken(String openId, String accessToken, long expiresIn) {
		mOpenId = openId;
		mAccessToken = accessToken;
		mExpiresIn = expiresIn;
	}
}
