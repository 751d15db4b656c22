/*
 * Plain holder for a message string, defaulting to empty, and one JSON object.
 */
package com.torsazo.talktv2hd.net;

import org.json.JSONObject;

public class JSONArrayParser {
	String msg = "";
	JSONObject item;
}
