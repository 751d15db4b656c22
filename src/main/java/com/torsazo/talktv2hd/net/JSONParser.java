/*
 * Base type for parsers that turn JSON response text into a message string.
 */
package com.torsazo.talktv2hd.net;

public abstract class JSONParser {
	public abstract String parse(String jsonResult);
}
