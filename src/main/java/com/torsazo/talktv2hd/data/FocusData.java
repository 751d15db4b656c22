package com.torsazo.talktv2hd.data;

public class FocusData  {
	
	/**
	 * Shared instance; fields start at zero or null until assigned.
	 */
	public static FocusData current = new FocusData();
	
	public long id; // int 轮播点id(点海报用)
	public String name; // String 海报名称
	public String pic; // String 轮播点海报
	public long topicId;   // int 跳转分集id
	public int type;  //   0 开播 1: 面板订阅尾页，2:URL页，3，节目海报，4:活动页
	public String url; //string 链接地址
}
