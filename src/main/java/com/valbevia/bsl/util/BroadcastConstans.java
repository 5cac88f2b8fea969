package com.valbevia.bsl.util;

/**
 * 平台广播的 action 名。
 */
public class BroadcastConstans {

	/** 推送消息到达（extra "message" 为消息 JSON） */
	public static final String ReceiveMessages = "com.valbevia.push.ReceiveMessages";
}
