package net.selsavan.eisdigital.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions. Two text forms are used: the display form "dd-MM-yyyy" (screens, date
 * fields, payment date) and the database form "yyyy-MM-dd" (date ranges sent to the server).
 */
public class DateUtility {
	public static final String DISPLAY_FORMAT = "dd-MM-yyyy";
	public static final String DATABASE_FORMAT = "yyyy-MM-dd";

	/** The date in the display form; null gives "". */
	public static String dateToString(Date date) {
		return dateToString(date, DISPLAY_FORMAT);
	}

	/** The date in the given SimpleDateFormat pattern; null gives "". */
	public static String dateToString(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/** The date in the database form. */
	public static String dateToStringInDataBase(Date date) {
		return dateToString(date, DATABASE_FORMAT);
	}

	/** The date the given number of days later (earlier when negative), at the same time of day. */
	public static Date getFutureDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** The database form of a day as a DatePicker gives it: month is zero-based (January = 0). */
	public static String getDateMonthAndYearToDate(int day, int month, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return dateToStringInDataBase(calendar.getTime());
	}

	/** Reads the database form "yyyy-MM-dd". */
	public static Date stringToDateyyyyMMdd(String text) throws ParseException {
		return parse(text, DATABASE_FORMAT);
	}

	/** Reads a date the server sends, in the database form "yyyy-MM-dd" (scheduleDate). */
	public static Date stringToDate(String text) throws ParseException {
		return stringToDateyyyyMMdd(text);
	}

	/** Strict parse: the pattern must read the whole text as a real calendar date. */
	private static Date parse(String text, String pattern) throws ParseException {
		if (text == null)
			throw new ParseException("No date", 0);
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text.trim(), position);
		if (date == null || position.getIndex() != text.trim().length())
			throw new ParseException("Unparseable date: \"" + text + "\"", position.getErrorIndex());
		return date;
	}
}
