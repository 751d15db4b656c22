package com.torsazo.talktv2hd.data;

public class ShareData {
	
	/**
	 * Static fields are shared by the whole process; setting one changes it for every reader.
	 */
	public static String text;		// String 微信分享文案
	public static String image;		// String 分享首页海报（无水印）
	public static String shareWeiboText; // string 新浪微博分享文案
}
