/*
 * Backend stand-in: the methods for events and the points mall.
 */
package com.torsazo.stubserver;

public class EventMallMethods {
	public static void register(final Backend b) {
	}
}
