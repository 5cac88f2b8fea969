package com.lorraria.juju.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 收到短信时把短信正文交给登记的动作（注册、找回密码页面从中取出验证码填入输入框）。
 */
public class SmsReceiver extends BroadcastReceiver {

	private IAction2 mAction;

	public SmsReceiver(IAction2 action) {
		mAction = action;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || mAction == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = bundle.getString("format");
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		if (body.length() > 0) {
			mAction.doAction(body.toString());
		}
	}
}
