/*
 * Wraps one Date and answers questions about it: whether it falls on the current day, its day and
 * month numbers, and formatted strings.
 */
package com.alraren.control.entities;

import com.alraren.control.sys.util.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间帮助类，辅助解析数据
 */
public class DateHelper {

	private Date date;

	private String datePattern = "yyyy-MM-dd";

	private Calendar calendar;

	private SimpleDateFormat dateFormat;

	/**
	 * Once true it is never reset, so isDateMatched keeps answering true after midnight passes.
	 */
	private boolean matched = false;

	/**
	 * 当前时间
	 */
	public DateHelper() {
		this.date = new Date();
		// The no-argument form marks the date as today without comparing.
		this.matched = true;
		dateFormat = new SimpleDateFormat(datePattern);
		calendar = Calendar.getInstance();
	}

	public DateHelper(Date date) {
		this.date = date;
		dateFormat = new SimpleDateFormat(datePattern);
		calendar = Calendar.getInstance();
	}

	/**
	 * 判断当前系统日期是否与该日期为同一天
	 */
	public boolean isDateMatched() {
		if (!matched) {
			// Both sides use "yyyy-MM-dd" in the default time zone, with DateUtils2.currentMillis
			// as now, so the match is by calendar day, not by time.
			String formatDate = dateFormat.format(new Date(
					DateUtils2.currentMillis()));
			if (formatDate.equals(formatDate(datePattern))) {
				matched = true;
			}
		}
		return matched;
	}

	public String formatDate(String pattern) {
		return new SimpleDateFormat(pattern).format(this.date);
	}

	/**
	 * Year, month and day of month joined by commas, e.g. "2015,3,9"; the third item is the day.
	 */
	public String getDay() {
		return formatDate("yyyy,M,d");
	}

	public int getDayOfMonth() {
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getMonth() {
		calendar.setTime(date);
		// Calendar.MONTH is zero-based: a date in March returns 2.
		return calendar.get(Calendar.MONTH);
	}

}
