package com.torsazo.talktv2hd.data;

public class RecomProgData {
	public static RecomProgData current = new RecomProgData();
	
	public int id; // int 海报id

	public String name; // String 海报名称
	public String pic; // String 海报
	
	/**
	 * Display text such as 1-50集, not a number.
	 */
	public String updateName; // string 1-50集/1-100集更 更新到第多少集
	
	public String doublePoint; // 豆瓣评分
	public int pcount; //点赞数
	public String shortIntro; // 简介
}
