/*
 * Prints a timestamped line to standard output for each trace call, only when the system property
 * TraceCode is true in any letter case. It uses the same logic as Debug but is switched
 * separately.
 */
package com.alderia;

import com.alderia.function.PMDate;

import java.util.Date;

public class TraceCode {

	private static boolean isDebug = false;
	static {
		String option = System.getProperty("TraceCode");
		// Read once at class load, so later changes to the property are ignored.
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
