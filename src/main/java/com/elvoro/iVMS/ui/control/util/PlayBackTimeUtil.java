/*
 * Holds one static start/end pair of calendars for choosing a playback period, initialised to a
 * span that ends now and starts three days earlier. Callers read the pair as int fields, then
 * write either end through setStartTime or setEndTime. Each setter moves the opposite end so the
 * span stays between one minute and three days. Every caller shares the same state. The setters
 * take a zero-based month, while getTimeFields reports a one-based month.
 */
package com.elvoro.iVMS.ui.control.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PlayBackTimeUtil {
		
	/**
	 * Index 0 is the start and index 1 the end of the period.
	 */
	private static final Calendar[] calendars	= new GregorianCalendar[2];
	static {
		calendars[1] 			= Calendar.getInstance();
		int year 				= calendars[1].get(Calendar.YEAR);
		int month 				= calendars[1].get(Calendar.MONTH);
		int day 				= calendars[1].get(Calendar.DAY_OF_MONTH);
		int hour 				= calendars[1].get(Calendar.HOUR_OF_DAY);
		int minute				= calendars[1].get(Calendar.MINUTE);
		calendars[1].set(Calendar.MONTH, month);
		
		calendars[0] 			= Calendar.getInstance();
		// day - 3 can fall below 1; the lenient calendar rolls it back into the previous month,
		// e.g. the 2nd of March gives day -1, which resolves to 27 February in a non-leap year.
		calendars[0].set(year, month, day - 3, hour, minute, 0);
	}
	
	/**
	 * Returns the live shared array, so changes made through it alter the state that every caller
	 * sees.
	 */
	public static Calendar[] getCalendars() {
		return calendars;
	}
	
	/**
	 * Row 0 is the start and row 1 the end; the columns are year, one-based month, day, hour and
	 * minute.
	 */
	public static int[][] getTimeFields() {
		int[][] fields	= new int[2][5];
		
		for (int i = 0; i < 2; ++i) {
			fields[i][0] = calendars[i].get(Calendar.YEAR);
			fields[i][1] = calendars[i].get(Calendar.MONTH) + 1;
			fields[i][2] = calendars[i].get(Calendar.DAY_OF_MONTH);
			fields[i][3] = calendars[i].get(Calendar.HOUR_OF_DAY);
			fields[i][4] = calendars[i].get(Calendar.MINUTE);
		}
		
		return fields;
	}
	
	public static void setStartTime(int[] time) {
		calendars[0].set(Calendar.YEAR, time[0]);
		calendars[0].set(Calendar.MONTH, time[1]);
		calendars[0].set(Calendar.DATE, time[2]);
		calendars[0].set(Calendar.HOUR_OF_DAY, time[3]);
		calendars[0].set(Calendar.MINUTE, time[4]);
		calendars[0].set(Calendar.SECOND, 0);
		
		// 3 * 24 * 3600000 is 259,200,000 ms and fits in an int. If the end is more than three
		// days after the new start, the end is pulled back to start plus three days. If it is less
		// than one minute after, or before the start, it is pushed to start plus one minute.
		if (calendars[1].getTimeInMillis() - calendars[0].getTimeInMillis() > 3 * 24 * 3600000) {
			calendars[1].setTimeInMillis(calendars[0].getTimeInMillis() + 3 * 24 * 3600000);
		} else if (calendars[1].getTimeInMillis() - calendars[0].getTimeInMillis() < 1 * 60000){
			calendars[1].setTimeInMillis(calendars[0].getTimeInMillis() + 1 * 60000);
		}
	}
	
	public static void setEndTime(int[] time) {
		calendars[1].set(Calendar.YEAR, time[0]);
		calendars[1].set(Calendar.MONTH, time[1]);
		calendars[1].set(Calendar.DATE, time[2]);
		calendars[1].set(Calendar.HOUR_OF_DAY, time[3]);
		calendars[1].set(Calendar.MINUTE, time[4]);
		calendars[1].set(Calendar.SECOND, 0);
		
		// Mirrors setStartTime, except that here the start moves: e.g. an end five days after the
		// start pulls the start up to three days before the end.
		if (calendars[1].getTimeInMillis() - calendars[0].getTimeInMillis() > 3 * 24 * 3600000) {
			calendars[0].setTimeInMillis(calendars[1].getTimeInMillis() - 3 * 24 * 3600000);
		} else if (calendars[1].getTimeInMillis() - calendars[0].getTimeInMillis() < 1 * 60000){
			calendars[0].setTimeInMillis(calendars[1].getTimeInMillis() - 1 * 60000);
		}
	}
	
	/**
	 * Prints time[1] as given, so pass the one-based month from getTimeFields; e.g. month 3 and
	 * minute 7 print as "03" and "07", with two spaces between the date and the time.
	 */
	public static String formatTime(int[] time) {
		StringBuilder sb = new StringBuilder();
		sb.append(time[0]).append("-").append(padTwoDigits(time[1])).append("-");
		sb.append(padTwoDigits(time[2])).append("  ").append(padTwoDigits(time[3]));
		sb.append(":").append(padTwoDigits(time[4]));
		
		return sb.toString();
	}
	
	/**
	 * Values below 10 get a leading zero, so a negative value such as -1 becomes "0-1".
	 */
	private static String padTwoDigits(int datetimePart) {
		String value = null;
		if (datetimePart >= 10) {
			value = String.valueOf(datetimePart);
		} else {
			value = "0" + String.valueOf(datetimePart);
		}
		
		return value;
	}
}
