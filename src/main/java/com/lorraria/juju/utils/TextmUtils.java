/*
 * Returns an empty string for null and any other string unchanged.
 */
package com.lorraria.juju.utils;

public class TextmUtils {
	public static String isEmpty(String str){
		if(str == null){
			return "";
		}
		return str;
	}
}
