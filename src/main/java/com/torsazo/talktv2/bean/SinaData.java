/*
 * Process-wide static fields: every reader sees the last value written, and all of them start as
 * null or false.
 */
package com.torsazo.talktv2.bean;

/**
 * 新浪微博绑定信息与分享文案
 */
public class SinaData {
	public static String content;		// 分享到微博的文字
	public static String accessToken;	// 微博授权token
	public static String id;			// 微博用户id
	public static boolean isSinaBind;	// 是否已绑定微博
}
