/*
 * Holds two static helpers: vibrate gives a 50 ms buzz, and handleTime turns a millisecond
 * timestamp into a Chinese relative label measured from local midnight.
 */
package com.lorraria.juju.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Commonly used helper methods of the application.
 */
public class AppUtils {

	private static boolean m_enableVibrator = true;

	/* public utils */

	public static void vibrate(Context context) {
		// Vibrates only when the flag is set and a context is given; nothing in this class clears
		// the flag.
		if (m_enableVibrator && context != null) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
		}
	}
	
	// 根据传过来的时间（时间戳形式），返回一个规范的、符合人们习惯的时间形式String（ 今天、昨天、某月/日、etc）
	@SuppressLint("SimpleDateFormat")
	public static String handleTime(long millionTime) throws ParseException{
		String timeStr = "";
		Date dt = new Date(); 
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String tod = simpleDateFormat.format(dt);
		// Formatting the current date as yyyy-MM-dd and parsing it back yields the millisecond
		// value of today's local midnight.
		long today = simpleDateFormat.parse(tod).getTime();
		// Comparisons are strict, so a timestamp exactly at one of these midnights falls through
		// to the month/day format.
		if(millionTime - today > 0){ // 今天
			if(System.currentTimeMillis() - millionTime < 1000 * 60 * 60){
				// 一小时内显示：XX分钟前
				int apartTime = (int) ((System.currentTimeMillis() - millionTime)/(1000 * 60))+1;
				timeStr = apartTime+"分钟前";
			}else{
				//今天XX:XX
				SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
				timeStr = "今天"+ simpleDateFormat2.format(new Date(millionTime));
			}
		}else if(millionTime < today && millionTime > today - 1000 * 60 * 60 * 24){ // 昨天
			// 昨天XX:XX
			SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
			timeStr = "昨天"+ simpleDateFormat2.format(new Date(millionTime));
		}else if(millionTime < today - 1000 * 60 * 60 * 24 && millionTime > today - 1000 * 60 * 60 * 48){// 前天
			// 前天XX:XX
			SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
			timeStr = "前天"+ simpleDateFormat2.format(new Date(millionTime));
		}else{// X月 XX DAY XX:XX
			SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日 HH:mm");
			timeStr = simpleDateFormat2.format(new Date(millionTime));
		}
		return timeStr;
	}
}
