package com.torsazo.talktv2hd.data;

/**
 * 挂件详情 挂件获得规则
 */
public class BadgeDetailData {
	public String name;				// String 描述
	public String pic;				// String 图片地址
	public String intro;			// 简介

	// 成就剩余要达成的次数和时间(数字代表剩下的)
	public int getCount;			// int 达成所需次数 (0 表示已达成)
	public int getTime;				// long 达成所需时间 (0 表示已达成) 以天为单位
	public int id;						// 流水单id(未领取为0)
}
