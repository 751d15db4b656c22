/*
 * Holds version strings for request bodies. Every request builder shown sends APP_VERSION.
 */
package com.torsazo.talktv2hd.net;

/**
 * 请求中的 version 字段
 */
public class JSONMessageType {
	public static final String APP_VERSION = "2.5.4";
	public static final String APP_VERSION_NEW = "2.6.0";
}
