/*
 * Holds only a private log tag constant and declares no methods.
 */
package com.lorraria.juju.pojo.utils;

/**
 * 网络工具类
 *
 */
public class IMHelper {
	
	private static final String TAG = "NetUitl";

}
