// Stand-in for ShareSDK (the WeChat client is not installed).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

	public WechatClientNotExistException() {
		super("WeChat client is not installed");
	}
}
