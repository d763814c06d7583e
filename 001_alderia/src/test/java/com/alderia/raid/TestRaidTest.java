package com.alderia.raid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

/** The manual walk of the RAID layer, against the device stand-in. */
class TestRaidTest
{
	@Test
	void walkListsEveryObjectAndTheExtentSizes() throws Exception
	{
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// "q" is the only console input the walk gets.
			System.setIn(new ByteArrayInputStream("q\n".getBytes()));
			// Autoflush, so everything printed is in the buffer by the time main returns.
			System.setOut(new PrintStream(printed, true));
			TestRaid.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String walk = printed.toString();
		// the IDs printed between the trace lines: subsystem, controller, drives with their
		// extents, logical drives, enclosure 0 and the spare extent 000 of drive 3
		String ids = walk.replaceAll("\\[\\d{4}/[^\n]*\n", "");
		assertTrue(ids.startsWith("13593, 1, "), ids);
		// Either order passes, because the walk's order of these two extents is not fixed.
		assertTrue(ids.contains("3, 001, 000, ") || ids.contains("3, 000, 001, "), ids);
		assertTrue(ids.endsWith("0, 1, 0, 3*000, ") || ids.endsWith("1, 0, 0, 3*000, "), ids);
		assertTrue(walk.contains("size: 250000000000"), walk);
	}
}
