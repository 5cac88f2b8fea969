/*
 * Static helpers for formatting and comparing dates, converting strings to numbers with null
 * handling, measuring the distance between coordinates, formatting degrees, minutes and seconds,
 * and simple string checks. Date methods share the eight public SimpleDateFormat fields: callers
 * pass one of them as the pattern, and the string-based comparisons always parse with format3.
 * Most converters return 0, false, an empty string or the current time for null or blank input
 * instead of throwing. A non-blank malformed number string still throws.
 */
package com.lorraria.juju.pojo.utils;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Utils {

	public static SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Single-letter H, m and s print without leading zeros and also parse unpadded text, e.g.
	 * "2014-03-05 9:5:7".
	 */
	public static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd H:m:s");
	public static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat format4 = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat format6 = new SimpleDateFormat("MM月dd日 HH:mm");
	public static SimpleDateFormat format7 = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat format8 = new SimpleDateFormat("MM/dd HH:mm");
	
	/**
	 * 获得当前时间的格式化
	 * @param format 格式
	 * @return String 当前时间的格式化。
	 */
	public static String getNowDateFormateString(SimpleDateFormat format) {
		Date nowDate = new Date();
		return format.format(nowDate);
	}
	
	/**
	 * 获得当前日期
	 * @return
	 */
	public static Date getNowDate() {
		Date nowDate = new Date();
		return nowDate;
	}
	
	/**
	 * 根据毫秒值获得日期
	 * @return
	 */
	public static Date getDate(long milliseconds) {
		Date date = new Date(milliseconds);
		return date;
	}

	/**
	 * 获得格式化后的日期
	 * @param format 格式
	 * @return
	 */
	public static String getDateFormateString(SimpleDateFormat format,Date date){
		return format.format(date);
	}
	/**
	 * DateFormat.parse reads from the start and may ignore trailing text, and it is lenient by
	 * default, so "2014-02-30" rolls over to 2 March instead of failing.
	 */
	public static Date getDateFromFormateString(SimpleDateFormat format,String srcDateStr) throws ParseException{
		Date result = format.parse(srcDateStr);
		return result;
	}
	
	/**
	 * 获取月份跟日期
	 * @param milliseconds 毫秒值
	 * @return
	 */
	public static String getMonthAndDay(long milliseconds){
		Date date = getDate(milliseconds);
		// E.g. 5 March gives "3/5", with no zero padding on month or day.
		StringBuilder sb = new StringBuilder();
		// getMonth() 返回 0-11
		sb.append(date.getMonth() + 1);
		sb.append("/");
		sb.append(date.getDate());
		return sb.toString();
	}
	
	/**
	 * 
	 * 将指定格式的日期字符串转换为另一个格式的日期字符串，两种格式必须都符合前文所述的格式规范。
	 * @param srcDateStr 待转换的源日期字符串
	 * @param srcformat 待转换的源日期字符串的日期格式
	 * @param desformat 转换后，输出的日期格式
	 * @return 转换后的日期字符串
	 * @throws ParseException 
	 */
	public static String ConvertDateString(String srcDateStr,SimpleDateFormat srcformat,SimpleDateFormat desformat) throws ParseException{
		Date srcDate = getDateFromFormateString(srcformat, srcDateStr);
		return getDateFormateString(desformat, srcDate);
	}
	
	
	/**
	 * 日期是否在指定的日期之间 date1<date<date2
	 * @return boolean date1<date<date2之间返回true.闭区间。
	 */
	public static boolean isBetween(Date srcDate,Date startDate,Date endDate){
		boolean result = false;
		long startDateValue = startDate.getTime();
		long endDateValue = endDate.getTime();
		long srcDateValue = srcDate.getTime();

		// Both ends count as inside, so src equal to start or to end gives true.
		if(srcDateValue>=startDateValue && srcDateValue<=endDateValue){
			result = true;
		} 
		return result;
	}
	
	public static boolean isAfter(Date srcDate,Date startDate){
		boolean result = false;

		long startDateValue = startDate.getTime();
		long srcDateValue = srcDate.getTime();

		// Strictly later: equal times give false, while isAfterEq gives true.
		if(srcDateValue>startDateValue){
			result = true;
		} 
		return result;
	}
	public static boolean isAfterEq(Date srcDate,Date startDate){
		boolean result = false;
		long startDateValue = startDate.getTime();
		long srcDateValue = srcDate.getTime();
		
		if(srcDateValue>=startDateValue){
			result = true;
		} 
		return result;
	}
	
	/**
	 * Exact millisecond equality, unlike isEquals, which compares only the calendar day.
	 */
	public static boolean isEq(Date srcDate,Date startDate){
		boolean result = false;
		long startDateValue = startDate.getTime();
		long srcDateValue = srcDate.getTime();
		
		if(srcDateValue==startDateValue){
			result = true;
		} 
		return result;
	} 
	
	public static boolean isBefore(Date srcDate,Date startDate){
		boolean result = false;
		long startDateValue = startDate.getTime();
		long srcDateValue = srcDate.getTime();
		
		if(srcDateValue<startDateValue){
			result = true;
		}
		return result;
	}
	
	/**
	 * Compares year, month and day in the default time zone and ignores the time of day, so 00:01
	 * and 23:59 on the same day are equal.
	 */
	public static boolean isEquals(Date srcDate,Date startDate){
		boolean result = false;
		//当年相等、月份相等、日期相等、视为同一天
		if(srcDate.getYear()==startDate.getYear() && srcDate.getMonth()==startDate.getMonth() && srcDate.getDate()==startDate.getDate()){
			return true;
		}
		return result;
	}
	
	public static double getHourDeference(Date srcDate,Date startDate){
		//srcDate.getTime()-startDate.getTime() 表示两个日期之间的差值。
		//大于0 则srcDate日期在startDate日期之后，小于0则srcDate在startDate日期之前。
		Long milliSeconde = srcDate.getTime()-startDate.getTime();
		// E.g. 5400000 ms is 1.5 hours. 5000000 ms is 1.3888… hours and ROUND_DOWN cuts it to
		// 1.38; negative differences are cut toward zero the same way.
		Double hour = milliSeconde/(3600000d);
		String hour2 = hour.toString();
		//保留两位小数
		hour2 = BigDecimal.valueOf(hour).setScale(2,BigDecimal.ROUND_DOWN).toPlainString();
		// The two-decimal result goes through a plain string and back through getDouble.
		return getDouble(hour2);
	}
	
	public static short getShort(String value){
		// Blank means whitespace only, so "  " returns 0. " 5" is not blank, reaches parseShort
		// untrimmed and throws; the int, long, double and float versions follow the same rule.
		if(value==null || value.trim().isEmpty())
			return 0;
		return Short.parseShort(value);
	}
	
	public static int getInt(String value){
		if(value==null || value.trim().isEmpty())
			return 0;
		return Integer.parseInt(value);
	}
	
	public static long getLong(String value){
		if(value==null || value.trim().isEmpty())
			return 0;
		return Long.parseLong(value);
	}
	
	public static double getDouble(String value){
		if(value==null || value.trim().isEmpty())
			return 0;
		return Double.parseDouble(value);
	}
	
	public static float getFloat(String value){
		if(value==null || value.trim().isEmpty())
			return 0;
		return Float.parseFloat(value);
	}
	
	public static float getFloat(float V,int S){
		// new BigDecimal(float) takes the exact binary value of V before rounding half up to S
		// places; e.g. 2.5f at scale 0 gives 3.
		BigDecimal   b1 = new BigDecimal(V); 
		return b1.setScale(S,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public static double getDouble(double V,int S){
		BigDecimal   b1 = new BigDecimal(V); 
		return b1.setScale(S,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	public static BigDecimal getBigDecimal(String value){
		if(value==null || value.trim().isEmpty())
			return BigDecimal.ZERO;
		// The value goes through double, so "0.10" becomes 0.1 and loses its trailing zero.
		return BigDecimal.valueOf(Double.parseDouble(value));
	}
	
	public static boolean getBoolean(String value){
		// False for null, blank, "false" in any case, or exactly "0"; every other string, e.g.
		// "no" or " 0", is true.
		if(value==null || value.trim().isEmpty() || value.toLowerCase(Locale.CHINA).equals(Boolean.toString(false)) || value.equals("0"))
			return false;
		return true;
	}
	
	
	public static String getString(String value){
		if(value==null || value.isEmpty())
			return "";
		return value;
	}
	
	
	public static Date getDate(String value) throws ZDException{
		// Blank input gives the current time instead of an error. Other input must match format3,
		// e.g. "2014-03-05 08:00:00".
		if(value==null || value.trim().isEmpty())
			return getNowDate();
		try {
			return getDateFromFormateString(format3, value);
		} catch (ParseException err) {
			// The wrapped exception keeps the ParseException as its cause and names the expected
			// pattern.
			throw new ZDException("日期："+value+"不是\""+format3.toPattern()+"\"格式",err);
		}
	}
	
	public static boolean isTrue(String value){
		// Stricter than getBoolean: only "true" in any case, or "1", is true. Null input is not
		// checked.
		if(value.equalsIgnoreCase(Boolean.toString(true)) || value.equalsIgnoreCase("1"))
			return true;
		return false;
	}
	
	public static String getShortString(short value){
		return Short.valueOf(value).toString();
	}
	
	
	 /**
     * 计算地球上任意两点(经纬度)距离
     *
     * @param lat1  第一点纬度
     * @param long1 第一点经度
     * @param lat2  第二点纬度
     * @param long2 第二点经度
     * @return 返回距离 单位米
     */
	private static final double EARTH_RADIUS = 6378.137;
    /**
     * Haversine on a sphere: s is the central angle in radians, and times R it becomes kilometres.
     * Multiplying by 1000 and rounding gives whole metres. E.g. one degree of longitude on the
     * equator is 0.0174533 rad, 111.319484 km, and returns 111319.
     */
    public static double getDistance(double lat1, double long1, double lat2,
            double long2) {
        double a, b, R;
        R = EARTH_RADIUS;//地球半径 
        lat1 = rad(lat1);
        lat2 = rad(lat2);
        a = lat1 - lat2;
        b = rad(long1) - rad(long2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * R;
        s = Math.abs((double)Math.round(s * 1000));
        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
    
    /**
     * Splits the absolute value into whole degrees, whole minutes and seconds rounded to three
     * places, then prefixes "-" for negatives. E.g. 30.5 gives 30°30′0.0″.
     */
    public static String convertToString(double num){
    	int du =(int) Math.floor(Math.abs(num));
    	double temp = getDPoint(Math.abs(num))*60;
    	int fen =(int) Math.floor(temp);
    	double miao = getDPoint(temp)*60;
    	miao	= getThreePoint(miao);
    	String stringNum = "";	
    	if(num < 0)
    		stringNum = "-" + du + "°" + fen + "′" + miao + "″";
    	else
    		stringNum = du + "°" + fen + "′" + miao + "″";
    	return stringNum;
    }
    
    private static double getDPoint(double num) {
		int fInt = (int) num;       		// Get the integer part
		String s = Double.toString(num);	// Convert to String
		BigDecimal b1 = new BigDecimal(s);
		String s1 = Integer.toString(fInt);
		BigDecimal b2 = new BigDecimal(s1);
		// The fractional part is cut to float precision here, so its low digits can differ from
		// the exact fraction.
		double dPoint = b1.subtract(b2).floatValue(); // Get the decimal point
		return dPoint;
    }
    
    //保留三位小数
    private static double getThreePoint(double num){
        // Rounds the shortest decimal form from Double.toString, e.g. 12.3455 gives 12.346.
        BigDecimal   bd2   =   new BigDecimal(Double.toString(num)).setScale(3,BigDecimal.ROUND_HALF_UP);
        double nCN = Double.parseDouble(bd2.toString());       
    	return nCN;
    }
    
    
    /**
     * 连接文件路径与文件名。结果：dir + fileName
     * @param dir 文件夹路径
     * @param fileName 文件名
     * @return
     */
    public static String concatFilePath(String dir,String fileName){
    	String filePath = "";
    	// Either slash style counts as a separator; e.g. "a/b" with "c.png" gives "a/b/c.png", and
    	// a dir ending in a backslash keeps it.
    	if (!dir.endsWith("\\") && !dir.endsWith("/")) {
    		// A missing separator is filled in as "/".
    		filePath = dir + "/" + fileName;
		} else {
			filePath = dir + fileName;
		}
    	return filePath;
    }
    
    /**
     * 字符串是否为空或Null。字符串为NULL或者长度==0，return true，否则return false。
     * @param str 被验证的字符串
     * @return true:为空。 false:不为空
     */
    public static boolean isNullOrEmpty(String str){
    	// Whitespace-only strings are not empty here, unlike isEmpty(String).
    	boolean result = false;
    	if (str == null) {
			result = true;
		} else if (str.isEmpty()) {
			result = true;
		}
    	return result;
    }
    
    
    /**
     * 传入日期字符串srcDate转换成srcDateObj与传入日期字符串startDate转换成startDateObj，计算大小。
     * srcDate减startDate的值转换成天数，返回是否day等于或大于传入天数day。
     * date相减差大于或等于传入day，返回true，否则返回false。
     * 如：20140305-20140303=2天，传入1天，则返回true，为大于。传入2天，则返回true，为等于。传入3天，则返回false。
     * @param srcDateStr 源日期字符串
     * @param startDateStr 要比较的日期字符串
     * @param day 相减差天数
     * @return true:源日期跟比较日期差N天  false:源日期跟比较日期差不够N天
     * @throws Exception
     */
	public static boolean dateCompare(String srcDateStr, String startDateStr,int day) throws Exception{
		SimpleDateFormat sdf = format3;
		Date srcDateObj = sdf.parse(srcDateStr);
		Date startDateObj = sdf.parse(startDateStr);
		// Integer division truncates, so 47 hours counts as 1 day. E.g. 2014-03-05 00:00:00 minus
		// 2014-03-03 01:00:00 gives diff 1, so day 2 returns false.
		long diff = (srcDateObj.getTime()-startDateObj.getTime())/(1000*60*60*24);
		if(diff>=day)
			return true;
		return false;
	}
	
	public static boolean isAfter2(String srcDateStr,String startDateStr) throws Exception{
		boolean result = false;
		SimpleDateFormat sdf = format3;
		// Both strings must match format3; equal times return false.
		Date startDate = sdf.parse(startDateStr);
		Date srcDate = sdf.parse(srcDateStr);

		long startDateValue = startDate.getTime();
		long srcDateValue = srcDate.getTime();

		if(srcDateValue>startDateValue){
			result = true;
		} 
		return result;
	}
	/**
	 * 字符串是否包含数字
	 * @param str
	 * @return 包含true，不包含false
	 */
	public static boolean containsDigit(String str){
		boolean result = false;
		char myChar;
		for(int i=0; i<str.length(); i++) {
		myChar = str.charAt(i);
		// Character.isDigit also accepts non-ASCII digits such as full-width ones.
		if (Character.isDigit(myChar)) {
		  result = true;
		  break;
		}
		}
		return result;
	}
	/**
	 * 字符串是否包含大写
	 * @param str
	 * @return 包含true，不包含false
	 */
	public static boolean containsUpcase(String str){
		boolean result = false;
		char myChar;
		for(int i=0; i<str.length(); i++) {
		myChar = str.charAt(i);
		if (Character.isUpperCase(myChar)) {
		  result = true;
		  break;
		}
		}
		return result;
	}
	/**
	 * 字符串是否包含小写
	 * @param str
	 * @return 包含true，不包含false
	 */
	public static boolean containsLowercase(String str){
		boolean result = false;
		char myChar;
		for(int i=0; i<str.length(); i++) {
		myChar = str.charAt(i);
		if (Character.isLowerCase(myChar)) {
		  result = true;
		  break;
		}
		}
		return result;
	}
	
	/**
	 * 字符串是否为空 
	 * @param str 字符串
	 * @return true：为空，false：不为空
	 */
	public static boolean isEmpty(String str){
		// Whitespace-only strings count as empty here.
		if(str==null || str.length()==0 || str.trim().equals("")){
			return true;
		}
		return false;
	}
	
	public static boolean isEmpty(Object obj){
		// Overloads are chosen at compile time, so an argument declared as String uses the blank
		// check above and one declared as Object only gets this null test.
		return obj==null?true:false;
	}
	
	/** 
	* 把13位的long型时间转换成Date
	*/ 
	public static Date long2Date(long milliseconds){   
	   Date date = new Date(milliseconds);
	   return date;  
	}  
	
	public static String getStrTime(String cc_time) { 
		 String newstrTime;
		 // cc_time must be a decimal millisecond timestamp; Long.valueOf throws
		 // NumberFormatException for null or non-numeric text. The result uses format6, month and
		 // day plus hour and minute.
		 long lcc_time = Long.valueOf(cc_time);
		 newstrTime = getDateFormateString(format6,long2Date(lcc_time));
		 return newstrTime;
		}
	
	public static String getStrTime2(String cc_time) { 
		 String newstrTime;
		 long lcc_time = Long.valueOf(cc_time);
		 // Same input rule as getStrTime, but formatted with format5, the full date without
		 // seconds.
		 newstrTime = getDateFormateString(format5,long2Date(lcc_time));
		 return newstrTime;
		}
	
	public static String getImgDownloadPath(String imgName){
		if(imgName == null || imgName.length()<1){
			return null;
		}
		// The name is appended directly to Configs.imgPath, with no separator added.
		return Configs.imgPath.concat(imgName);
	}
}
