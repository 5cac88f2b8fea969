// Stand-in for the Tencent SDKs (WeChat open API).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean isWXAppInstalled();
}
