package com.alraren.control.entities;

import java.util.Calendar;
import java.util.Date;

/**
 * The seven days, Monday to Sunday, of the week that holds a given date.
 */
public class WeekDays {

	private final DateHelper[] days = new DateHelper[7];

	public WeekDays(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); this is the number of days since
		// Monday, so a Sunday belongs to the week that began six days before it.
		int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -sinceMonday);
		for (int i = 0; i < days.length; i++) {
			days[i] = new DateHelper(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Calendar.DAY_OF_WEEK of the date: 1 for Sunday to 7 for Saturday.
	 */
	public int getDayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public DateHelper getMonday() {
		return days[0];
	}

	public DateHelper getTuesday() {
		return days[1];
	}

	public DateHelper getWednesday() {
		return days[2];
	}

	public DateHelper getThursday() {
		return days[3];
	}

	public DateHelper getFriday() {
		return days[4];
	}

	public DateHelper getSaturday() {
		return days[5];
	}

	public DateHelper getSunday() {
		return days[6];
	}

}
