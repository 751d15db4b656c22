/*
 * Turns text into an ASCII-only string by escaping each char from 128 up.
 */
package com.torsazo.talktv2hd.utils;

public class ConvertToUnicode {

	/**
	 * Writes every non-ASCII character as a backslash, "u" and its four hex digits (lowercase);
	 * ASCII stays as it is. The receiver form's free text is sent this way.
	 */
	public static String AllStrTOUnicode(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < 128) {
				sb.append(c);
			} else {
				// Escapes UTF-16 units, so a character beyond the BMP becomes two escapes, one per
				// surrogate.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
