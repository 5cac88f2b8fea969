/*
 * Gives one shared access point to the login session held on the application object: the login
 * user and the login hash, plus device details read through PhoneHelper. Setters write straight
 * into the application, so every reader of mApp sees the change.
 */
package com.lorraria.juju.helper;

import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.PhoneHelper;

public class AppHelper extends Helper {
	
	private static AppHelper instance;

	private AppHelper() {
	}

	public static AppHelper getInstance() {
		if (instance == null) {
			instance = new AppHelper();
		}
		return instance;
	}

	public MyApplicationMember getApp() {
		return mApp;
	}

	/**
	 * 获取登录验证码
	 * 
	 * @return
	 */
	public String getLoginHash() {
		return mApp.loginHash;
	}

	/**
	 * 获取登录用户对象
	 * 
	 * @return
	 */
	public User getLoginUser() {
		return mApp.getLoginUser();
	}

	/**
	 * 获取登录用户ID
	 * 
	 * @return
	 */
	public String getLoginUserId() {
		// Returns an empty string, not null, when nobody is logged in.
		return mApp.loginUser != null ? mApp.loginUser.getUserId() : "";
	}
	/**
	 * 获取登录设备ID
	 * 
	 * @return
	 */
	public String getDeviceId() {
		return PhoneHelper.getDeviceId(mContext);
	}

	/**
	 * 获取登录设备IP
	 * 
	 * @return
	 */
	public String getIpAddress() {
		return PhoneHelper.getLocalIpAddress();
	}

	/**
	 * 设置登录验证码
	 * 
	 * @param loginHash
	 */
	public void setLoginHash(String loginHash) {
		mApp.loginHash = loginHash;
	}

	/**
	 * 设置登录用户对象
	 * 
	 * @param user
	 */
	public void setLoginUser(User user) {
		mApp.setLoginUser(user);
	}

	/**
	 * 获取聚聚号
	 * 
	 * @return
	 */
	public String getAccount() {
		// Unlike getLoginUserId, this reads the account with no null check, so it expects a login
		// user to be set.
		return mApp.getLoginUser().getAccount();
	}

}
