// Stand-in for the Tencent SDKs (WeChat open API). Plain: the WeChat client is never installed here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
