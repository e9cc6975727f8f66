/*
 * Captures standard output around What.main with no arguments, restores it in finally even if main
 * throws, and expects exactly three lines, each starting with "@(#)". split drops a trailing empty
 * string, so a final newline adds no line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WhatTest {

	@Test
	public void printsThreeIdentificationLines() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			What.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString().split("\r?\n");
		assertEquals(3, lines.length);
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], lines[i].startsWith("@(#)"));
		}
	}
}
