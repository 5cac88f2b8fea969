// Stand-in for the Umeng social SDK (adds WeChat to the social SDK). Plain: nothing to register.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
