/*
 * Static date helpers that format and parse date strings, measure elapsed time, and build relative
 * or weekday labels. now and currentMillis add the shared timeOffset to the system clock, so
 * setting the offset shifts every result built on them. Some methods use new Date() directly and
 * ignore the offset. Most parsing uses the "yyyy-MM-dd HH:mm:ss" pattern and returns 0, null or an
 * empty string on a parse failure instead of throwing. Each call builds its own SimpleDateFormat.
 */
package com.alraren.control.sys.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 *日期帮助类
 */
public class DateUtils2 {
	
	/**
	 * Milliseconds added to System.currentTimeMillis by currentMillis; changed through
	 * setTimeOffset or by direct assignment.
	 */
	static public long timeOffset = 0;
	
	static public String datetimeFormat = "yyyy-MM-dd HH:mm:ss";
	static public String compactDatetimeFormat = "yyyyMMddHHmmss";
	static public String dateFormat = "yyyy-MM-dd";
	static public String compactDateFormat = "yyyyMMdd";
	static public String shortDateFormat =	"MM.dd HH:mm";


	/*
	 * 把当前时间转换成字符串
	 */
	public static String nowString() {
		return formatDate(now(), datetimeFormat);
	}
	
	/**
	 * Formats with the default locale and time zone.
	 */
	public static String formatDate(Date date, String format){
		return new SimpleDateFormat(format).format(date);
	}
	
	/**
	 * 把日期时间字符串转成日期对象
	 * 
	 * @param dateString
	 *            日期字符串
	 * @return 日期
	 */
	public static Date parseDatetime(String dateString) {
		// Stays null when the text does not match datetimeFormat.
		Date date = null;

		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils2.datetimeFormat, Locale.CHINA);
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return  date;
	}
	
	/**
	 * Parses with datetimeFormat and passes the result to formatRelative. Recent times therefore
	 * come back as relative labels, and toFormat applies only at 20 days or more. Empty input
	 * stands for the current time and gives a zero-seconds label. A parse failure returns null.
	 */
	public static String reformat(String dateString, String toFormat) {
		String d = null;
		Date date = null;
	
			try {
				SimpleDateFormat format = new SimpleDateFormat(datetimeFormat);
				if(ControlUtils.isEmptyString(dateString)){
					date = new Date();	
				}
				else{
					date = format.parse(dateString);
				}
				d = formatRelative(date, toFormat);
			
			} catch (ParseException e) {
				e.printStackTrace();
			}
	
		return d;
	}
	
	
	/*
	 * 把日期对象转换成日期时间字符串
	 */
	public static String formatDatetime(Date date) {
		return (date == null) ? null : new SimpleDateFormat(datetimeFormat).format(date);
	}
	
	/*
	 * 把日期对象转换成紧凑日期字符串
	 */
	public static String formatCompactDate(Date date) {
		return (date == null) ? null : new SimpleDateFormat(compactDateFormat).format(date);
	}

	
	/**
	 * Returns datetime2 minus datetime1 in whole seconds, so the result is negative when datetime2
	 * is earlier. For example, two strings 90 seconds apart give 90. Empty or "0" inputs are
	 * replaced by an all-zero datetime string, and a failed parse returns 0.
	 */
	public static long secondsBetween(String datetime1, String datetime2) {
		long result = 0;
		if(ControlUtils.isEmptyString(datetime1) || "0".equals(datetime1)){
			datetime1 = "0000-00-00 00:00:00";
		}
		if(ControlUtils.isEmptyString(datetime2) || "0".equals(datetime2)){
			datetime2 = "0000-00-00 00:00:00";
		}
		
		SimpleDateFormat format = new SimpleDateFormat(DateUtils2.datetimeFormat);
		try {
			long millis1 = format.parse(datetime1).getTime();
			long millis2 = format.parse(datetime2).getTime();
			result = (millis2 - millis1)/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        return result;
	}
	
	/**
	 * Returns 0 when the text does not parse.
	 */
	public static long parseMillis(String datetime) {
		SimpleDateFormat format = new SimpleDateFormat(DateUtils2.datetimeFormat);
		long millis = 0;
		try {
			 millis = format.parse(datetime).getTime();
		} catch (ParseException e) {
			LogUtils.logInfo("wave", "error:" + e.getMessage());
			
		}
        
        return millis;
	}
	
	
	
	/**
	 * Seconds from datetime until now(). Because now() includes timeOffset, an empty input gives
	 * about timeOffset / 1000 rather than 0; an offset of 5000 ms gives about 5.
	 */
	public static long secondsSince(String datetime) {
		long result = 0;
		if(ControlUtils.isEmptyString(datetime)){
			result = secondsBetween(DateUtils2.formatDatetime(new Date()), DateUtils2.formatDatetime(DateUtils2.now()));
		}
		else{
			result = secondsBetween(datetime, DateUtils2.formatDatetime(DateUtils2.now()));
		}
		return result;
	}
		 
	
	/**
	 * 返回日期的"小时：分钟"的显示格式
	 * 
	 * @param datetime
	 * @return
	 */
	public static String formatHourMinute(String datetime) {
	
		// Returns an empty string for empty, "0" or unparseable input. Otherwise it keeps only the
		// hour and minute, so a time part of 08:05:30 gives "08:05".
		String result = "";
		if(!ControlUtils.isEmptyString(datetime) && !"0".equals(datetime)){
			 // Input whose length is not 19, the length of datetimeFormat output, is echoed to
			 // standard output but still parsed.
			 if(datetime.length() != 19){
				 System.out.println(datetime);
			 }
			
			SimpleDateFormat format = new SimpleDateFormat(DateUtils2.datetimeFormat);
			SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
			try {
				result = format2.format(format.parse(datetime));
			} catch (ParseException e) {
				LogUtils.logInfo("formatNorDate", e.getMessage());
				
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param attrDate
	 * 日期时间字符串
	 * @return
	 * 对应的毫秒数,解析失败时为0
	 */
	public static long toMillis(String attrDate){
		// Parses the same way as parseMillis and differs only in the logged message; returns 0 on
		// failure.
		SimpleDateFormat format = new SimpleDateFormat(DateUtils2.datetimeFormat);
		long result = 0;
		try {
			result = format.parse(attrDate).getTime();
		} catch (ParseException e) {
			LogUtils.logInfo("wave", "exception :getDayTimeByString:" + attrDate);
		}	
		
		
		return result;
	}
	
	/**
	 * 相对当前时间格式化数据,如果相差超过20天,则用format显示
	 * @param date
	 * @return
	 */    
	public static String formatRelative(Date date,String format) {
		// Age in whole seconds measured from the wall clock, not from now(), so timeOffset is
		// ignored here; future dates clamp to zero.
		long time_diff = (new Date().getTime() - date.getTime()) / 1000;
		if(time_diff < 0){
			time_diff = 0;
		}
	
		String result = "";
		// Units go seconds under 60, minutes under 60, hours under 24, days under 20; e.g. 7200 s
		// gives "2小时前", and 20 days or more uses format.
		if(time_diff < 60){
			result = time_diff + "秒" + "前";
		}
		else{
			// Each step uses integer division, so units truncate: 3599 seconds shows as 59 minutes
			// and 86399 seconds as 23 hours.
			long time = time_diff / 60;
			if(time < 60){
				result = result + time + "分" + "前";
			}
			else{
				time = time / 60;
				if(time < 24){
					result = result + time + "小时" + "前"; 
				}
				else{
					time = time/ 24;
					if(time < 20){
						result = result + time + "天" + "前";
					}
					else{
						result =  formatDate(date, format);
					}
				}
			}
		}
		return result;
	}
	
	/**
     * 根据当前的播放比例返回当前比例
     * @param currentTime
     * @param total
     * @return
     */
    public static int percentElapsed(String currentTime, int total) {
        // Elapsed seconds times 100 over total, truncated; 30 seconds into a total of 120 gives
        // 25. A total of 0 yields 0. Results can exceed 100, or go below 0 for a future start.
        long elapsed = secondsSince(currentTime);
        return total != 0 ? (int)(100 * elapsed / total) : 0;
    } 
	
	public static long currentMillis() {
		return System.currentTimeMillis() + timeOffset;
	}
	
	public static Date now() {
		return new Date(currentMillis());
	}
	
	public static void setTimeOffset(long timeOffset) {
		DateUtils2.timeOffset = timeOffset;
	}

	/**
	 * Unlike formatHourMinute, returns null on any parse failure and gives "0" no special
	 * handling.
	 */
	public static String formatHourMinuteOrNull(String datetime) {
		SimpleDateFormat format = new SimpleDateFormat(DateUtils2.datetimeFormat);
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
		String result = null;
		try {
			result = format2.format(format.parse(datetime));
		} catch (ParseException e) {
			// eat
		}
		return result;
	}

	public static String formatWithWeekday(String millis, Context context) {
		if (ControlUtils.isEmptyString(millis)) {
			return "";
		}
		
		// A value shorter than 11 characters is taken as seconds and turned into milliseconds by
		// appending three zeros.
		if (millis.length() < 11) {
			millis = millis + "000";
		}
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(Long.parseLong(millis));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekday runs from 0 for Sunday
		// to 6 and indexes the name array. That array needs seven entries in Sunday-first order.
		int weekday = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		weekday = weekday < 0 ? 6 : weekday;

		String[] weekNames = context.getResources().getStringArray(	ResourceUtils.getResourceId(context, ResourceUtils.arrayType, "jd_ctrl_program_list_week"));
		String date = new SimpleDateFormat(shortDateFormat).format(mCalendar.getTime());
		date = date + "  " + weekNames[weekday];
		return date;

	}

}
