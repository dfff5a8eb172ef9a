package org.pridedex.helper;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

	private static Date date(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month - 1, day, hour, minute).getTime();
	}

	/**
	 * JGCriteriaPanel asks for a numeric date with the short pattern "YMd", JGDateTextField with
	 * the expanded "yyyyMMdd" and parses it back with format(String, String).
	 */
	@Test
	public void numericDateWithShortAndExpandedPatterns() {
		Date date = date(2014, 7, 5, 0, 0);
		assertEquals("20140705", DateUtils.dateToString(date, "YMd"));
		assertEquals("20140705", DateUtils.dateToString(date, "yyyyMMdd"));
		assertEquals("05/07/14 09:03", DateUtils.dateToString(date(2014, 7, 5, 9, 3), "d/M/y h:m"));
		assertEquals(date, DateUtils.format("20140705", "yyyyMMdd"));
	}

	/** UserSessionBOImpl moves its limit time back by the timeout and ignores any result. */
	@Test
	public void addChangesTheGivenDate() {
		Date limitTime = date(2014, 7, 5, 0, 10);
		DateUtils.add(limitTime, Calendar.MINUTE, -30);
		assertEquals(date(2014, 7, 4, 23, 40), limitTime);
	}
}
