/*
 * True only for null or zero-length text; whitespace counts as content.
 */
package com.torsazo.talktv2hd.utils;

public class TextUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
