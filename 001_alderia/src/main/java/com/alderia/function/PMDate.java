package com.alderia.function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PMDate {

	/**
	 * A new SimpleDateFormat for every call, because one instance must not be shared between
	 * threads.
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The current time in the pattern. */
	public static String format(String pattern) {
		return format(new Date(), pattern);
	}

	/** Parses the whole text strictly; throws when it does not fit the pattern. */
	public static Date toDate(String text, String pattern) throws ParseException {
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		// Without this, out-of-range fields such as month 13 roll over into a later date instead
		// of failing.
		fmt.setLenient(false);
		return fmt.parse(text);
	}
}
