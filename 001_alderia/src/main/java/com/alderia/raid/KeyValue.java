package com.alderia.raid;

/**
 * One "key operator value" term of a validated expression, and the and/or that joins it to the
 * next.
 */
class KeyValue
{
	/**
	 * Plain package-private fields, with no accessors.
	 */
	String andOr;
	String key;
	String operator;
	String value;
}
