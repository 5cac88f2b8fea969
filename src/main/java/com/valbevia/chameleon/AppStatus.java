/*
 * Holds process-wide static flags that any code can change; both start false.
 */
package com.valbevia.chameleon;

public class AppStatus {
	
	/**
	 * 用户是否已登录
	 */
	public static boolean USERLOGIN = false;
	
	public static boolean FROMLOGIN = false;

}
