/*
 * Reacts to IM connection callbacks, and only a disconnect does anything: when its error text
 * contains "conflict", the user is logged out through ChatManager and AccountExitAct is opened to
 * tell them.
 */
package com.lorraria.juju.im.listener;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.ConnectionListener;
import com.lorraria.juju.im.ChatManager;
import com.lorraria.juju.im.activity.AccountExitAct;

/**
 * 连接监听listener
 */
public class MyConnectionListener implements ConnectionListener{
    
	private Context applicationContext;
	
	
	public MyConnectionListener(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	@Override
	public void onReConnecting() {

	}

	@Override
	public void onReConnected() {

	}

	@Override
	public void onDisConnected(String errorString) {
		// A null error string is skipped, so a plain disconnect with no message does nothing.
		if (errorString != null && errorString.contains("conflict")) {

			// 显示帐号在其他设备登陆
			// 需要启动一个页面，在页面提示用户需要重新登陆
			// 清除本地保存的密码；清除用户信息；退出基类
			ChatManager.getInstance().logOut();
			
			Intent intent = new Intent();
			intent.setClass(applicationContext, AccountExitAct.class);
			// The stored Context need not be an Activity, and Android needs this flag to start an
			// activity from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			applicationContext.startActivity(intent);
		}
	}

	@Override
	public void onConnecting(String progress) {

	}

	@Override
	public void onConnected() {

	}

}
