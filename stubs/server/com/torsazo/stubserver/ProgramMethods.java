/*
 * Backend stand-in: the methods for programmes, columns, live channels, stars, comments, likes and rankings.
 */
package com.torsazo.stubserver;

public class ProgramMethods {
	public static void register(final Backend b) {
	}
}
