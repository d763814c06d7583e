/*
 * Checks PMString's splitting, cutting, padding and pattern capture on header and object-ID text
 * like the application's.
 */
package com.alderia.function;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PMStringTest
{
	@Test
	void splitKeepsEmptyTokensAndTakesLiteralSeparators()
	{
		// Empty text gives one empty token, and a trailing separator adds a trailing "".
		assertArrayEquals(new String[] {""}, PMString.split("", '_'));
		assertArrayEquals(new String[] {"ext", "3", "000", ""}, PMString.split("ext_3_000_", '_'));
		// A multi-character separator is matched literally, so the '|' stays inside a token.
		assertArrayEquals(new String[] {"a", "b|c"}, PMString.split("a<--x-->b|c", "<--x-->"));
	}

	@Test
	void leftAndRightCutAtTheFirstCharacterGivenByItsCode()
	{
		// 44 is ',', so only the first comma cuts.
		assertEquals("1", PMString.left("1,Deletion Failed, try again", 44));
		assertEquals("Deletion Failed, try again", PMString.right("1,Deletion Failed, try again", 44));
		assertEquals("0_13593_1", PMString.right("daSet_0_13593_1", 95));
		// With no separator, left returns the whole text and right returns "".
		assertEquals("tree", PMString.left("tree", '-'));
		assertEquals("", PMString.right("tree", '-'));
		assertEquals("5", PMString.lastRight("ld_0_1_2_5", '_'));
		assertEquals("xyz", PMString.at("database/xyz", '/', 1));
	}

	@Test
	void formatLaysTheValueOverThePattern()
	{
		assertEquals("0x000D000A", PMString.format("D000A", "0x00000000"));
		// A value longer than the pattern comes back unchanged.
		assertEquals("123456789", PMString.format("123456789", "0x00"));
	}

	@Test
	void parseIgnoreCaseCapturesOrFails()
	{
		// The first capture takes what lies between the two literals, here ";", and the last
		// capture takes the rest.
		assertArrayEquals(new String[] {";", "----b1"}, PMString.parseIgnoreCase("Multipart/Form-Data; boundary=----b1",
				"multipart/form-data ? boundary= ?"));
		assertArrayEquals(new String[] {"form-data", "flashFile", "fw.bin"}, PMString.parseIgnoreCase(
				"Content-Disposition: form-data; name=\"flashFile\"; filename=\"fw.bin\"",
				"Content-Disposition: ? ; name=\" ? \"; filename=\" ? \""));
		// Text with no filename part does not match, so the result is null.
		assertNull(PMString.parseIgnoreCase("Content-Disposition: form-data; name=\"object\"",
				"Content-Disposition: ? ; name=\" ? \"; filename=\" ? \""));
	}
}
