package org.pridedex.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Date formatting, parsing and arithmetic.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * Formats a date with a {@link SimpleDateFormat} pattern.
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Formats a date with the default date pattern of the PrideDex resource bundle.
	 */
	public static String format(Date date) {
		return format(date, ResourceBundle.getBundle("org.pridedex.resources.ResourceBundle").getString("defaultDatePattern"));
	}

	/**
	 * Parses a date written with a {@link SimpleDateFormat} pattern, as a numeric date
	 * (<code>"20140715"</code> with <code>"yyyyMMdd"</code>).
	 *
	 * @throws IllegalArgumentException if the text is not a valid date in the pattern.
	 */
	public static Date format(String date, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		dateFormat.setLenient(false);
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid date '" + date + "' for pattern " + pattern, e);
		}
	}

	/**
	 * Formats a date with a PrideDex date pattern, where each single letter stands for a field:
	 * <code>Y</code> year (4 digits), <code>y</code> year (2 digits), <code>M</code> month,
	 * <code>d</code> day, <code>h</code> hour (0-23), <code>m</code> minute, <code>s</code> second,
	 * <code>S</code> millisecond; so <code>"YMd"</code> gives <code>"20140715"</code>.
	 * Letters already repeated (<code>"yyyyMMdd"</code>) are taken as a {@link SimpleDateFormat} pattern.
	 */
	public static String dateToString(Date date, String datePattern) {
		StringBuilder pattern = new StringBuilder();
		int i = 0;
		while (i < datePattern.length()) {
			char c = datePattern.charAt(i);
			int end = i + 1;
			while (end < datePattern.length() && datePattern.charAt(end) == c)
				end++;
			if (end - i == 1)
				pattern.append(expand(c));
			else
				pattern.append(datePattern, i, end);
			i = end;
		}
		return format(date, pattern.toString());
	}

	private static String expand(char c) {
		switch (c) {
			case 'Y':
				return "yyyy";
			case 'y':
				return "yy";
			case 'M':
				return "MM";
			case 'd':
				return "dd";
			case 'h':
				return "HH";
			case 'm':
				return "mm";
			case 's':
				return "ss";
			case 'S':
				return "SSS";
			default:
				return String.valueOf(c);
		}
	}

	/**
	 * Adds an amount of a calendar field to the date, changing the given date.
	 *
	 * @param date date to change.
	 * @param calendarField a {@link Calendar} field, such as {@link Calendar#MINUTE}.
	 * @param amount amount to add (negative to subtract).
	 */
	public static void add(Date date, int calendarField, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(calendarField, amount);
		date.setTime(calendar.getTimeInMillis());
	}
}
