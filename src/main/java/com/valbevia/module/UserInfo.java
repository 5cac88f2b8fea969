package com.valbevia.module;

/**
 * 用户信息
 * 
 */
public class UserInfo {
	/**
	 * Both fields stay null until a caller assigns them directly.
	 */
	public String userName;// 登入账号
	public String passWord;// 登入密码
}
