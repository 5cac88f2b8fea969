/*
 * Formats millisecond timestamps as date strings and splits a slash-separated date string into
 * numbers.
 */
package com.lorraria.juju.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static String getDateForMonthDay(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		Date date = new Date(time);
		String str = sdf.format(date);
		return str;
	}

	public static String getDate(long time) {
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd");
	    Date date = new Date(time);
		return sdf.format(date);
	}
	/**
	 * Each slash-separated part is parsed into a fixed three-slot array: "7/08/9" gives {7, 8, 9}.
	 * Fewer parts leave zeros. More than three parts throw ArrayIndexOutOfBoundsException, and a
	 * non-numeric part throws NumberFormatException.
	 */
	public static int[] getDate(String str){
		String[] date = str.split("\\/");
		int[] returnInt = new int[3];
		for(int i =0;i<date.length;i++){
			returnInt[i] =  Integer.parseInt(date[i]);
		}
		return returnInt;
	}
	

}
