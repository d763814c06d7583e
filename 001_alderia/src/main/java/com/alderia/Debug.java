/*
 * Prints a timestamped line to standard output for each trace call, but only when the JVM was
 * started with the system property debug set to true, in any letter case.
 */
package com.alderia;

import com.alderia.function.PMDate;

import java.util.Date;

public class Debug {

	private static boolean isDebug = false;
	static {
		String option = System.getProperty("debug");
		// The flag is read once, when the class loads, so setting the property afterwards has no
		// effect.
		isDebug = option!=null && option.equalsIgnoreCase("true");
	}
	
	public static void trace(Object o) {
		if (isDebug) {
			String currTime = PMDate.format(new Date(System.currentTimeMillis()), "[yyyy/MM/dd HH:mm:ss]");
			System.out.println(currTime + " " + o);
		}
	}

	public static void trace(String s) {
		if (isDebug) {
			String currTime = PMDate.format(new Date(System.currentTimeMillis()), "[yyyy/MM/dd HH:mm:ss]");
			System.out.println(currTime + " " + s);
		}
	}
}
