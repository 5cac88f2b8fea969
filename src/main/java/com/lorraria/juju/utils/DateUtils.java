package com.lorraria.juju.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * For a day in yyyy-MM-dd: "今天", "昨天", "明天" or "" for any other day (never null).
	 */
	public static String formatDisplayTime2(String day) {
		if (day == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(day);
		} catch (ParseException e) {
			return "";
		}
		Calendar target = Calendar.getInstance();
		target.setTime(date);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long diff = target.getTimeInMillis() - today.getTimeInMillis();
		long days = Math.round(diff / (24d * 60 * 60 * 1000));
		if (days == 0) {
			return "今天";
		} else if (days == -1) {
			return "昨天";
		} else if (days == 1) {
			return "明天";
		}
		return "";
	}
}
