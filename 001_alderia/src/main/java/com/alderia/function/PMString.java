package com.alderia.function;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers. Where a separator is given as an int, it is a character code
 * (32 is ' ', 44 is ',', 95 is '_').
 */
public class PMString {

	/**
	 * Shared by every caller. It is set only when parseIgnoreCase fails and keeps that message
	 * after later successes.
	 */
	private static String errorMsg = null;

	public static String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * The tokens between the separators, empty ones included: split("", '_') is [""].
	 */
	public static String[] split(String s, char sep) {
		return split(s, String.valueOf(sep));
	}

	/**
	 * The separator is matched literally, not as a regular expression. Null text gives null. n
	 * separators give n+1 tokens, so "ext_3_000_" gives [ext, 3, 000, ""].
	 */
	public static String[] split(String s, String sep) {
		if (s == null) {
			return null;
		}
		List tokens = new ArrayList();
		int from = 0;
		int at;
		while ((at = s.indexOf(sep, from)) >= 0) {
			tokens.add(s.substring(from, at));
			from = at + sep.length();
		}
		// The text after the last separator is always added, even when it is empty.
		tokens.add(s.substring(from));
		return (String[]) tokens.toArray(new String[tokens.size()]);
	}

	/** The text before the first c; all of s when there is none. */
	public static String left(String s, int c) {
		int at = s.indexOf(c);
		return at < 0 ? s : s.substring(0, at);
	}

	/** The text after the first c; "" when there is none. */
	public static String right(String s, int c) {
		int at = s.indexOf(c);
		return at < 0 ? "" : s.substring(at + 1);
	}

	/** The text before the last c; all of s when there is none. */
	public static String lastLeft(String s, char c) {
		int at = s.lastIndexOf(c);
		return at < 0 ? s : s.substring(0, at);
	}

	/** The text after the last c; "" when there is none. */
	public static String lastRight(String s, char c) {
		int at = s.lastIndexOf(c);
		return at < 0 ? "" : s.substring(at + 1);
	}

	/** The i-th c-separated token; "" when there are fewer. */
	public static String at(String s, char c, int i) {
		String[] tokens = split(s, c);
		return i < tokens.length ? tokens[i] : "";
	}

	/**
	 * Lays the value right-aligned over the pattern: "D000A" over "0x00000000" gives "0x000D000A".
	 */
	public static String format(String value, String pattern) {
		// A value as long as the pattern or longer is returned whole and never cut.
		if (value.length() >= pattern.length()) {
			return value;
		}
		// "D000A" (5 characters) over "0x00000000" (10) keeps the first 5 pattern characters,
		// "0x000", and appends the value.
		return pattern.substring(0, pattern.length() - value.length()) + value;
	}

	/**
	 * Matches text against a pattern in which each '?' captures, ignoring case and the white
	 * space around the literal parts. Returns the trimmed captures, or null when the text does not
	 * match.
	 */
	public static String[] parseIgnoreCase(String text, String pattern) {
		// N question marks give N+1 literal parts and N capture groups.
		String[] parts = split(pattern, '?');
		// The leading \s* lets white space come before the first literal.
		StringBuffer regex = new StringBuffer("\\s*");
		for (int i = 0; i < parts.length; i++) {
			String literal = parts[i].trim();
			if (literal.length() > 0) {
				// Quoted so that characters such as '.', '(' or '"' in the literal match
				// themselves. An empty literal, as around adjacent '?' or a trailing '?', adds
				// nothing.
				regex.append(Pattern.quote(literal)).append("\\s*");
			}
			if (i < parts.length - 1) {
				// Each capture is lazy, so it stops at the next literal. The last capture is
				// greedy when only white space follows it in the pattern, so it takes the rest of
				// the text. With "boundary= ?" it takes "----b1".
				regex.append(i == parts.length - 2 && parts[i + 1].trim().length() == 0 ? "(.*)" : "(.*?)").append("\\s*");
			}
		}
		// DOTALL lets a capture span line breaks. matches() requires the whole text to fit, not
		// just a part of it.
		Matcher m = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text);
		if (!m.matches()) {
			errorMsg = "\"" + text + "\" does not match \"" + pattern + "\"";
			return null;
		}
		String[] captures = new String[m.groupCount()];
		for (int i = 0; i < captures.length; i++) {
			// Group 0 is the whole match, so the captures start at group 1.
			captures[i] = m.group(i + 1).trim();
		}
		return captures;
	}
}
