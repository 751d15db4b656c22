package com.torsazo.talktv2hd.data;

/**
 * 成就模块
 */
public class BadgeData {
	/**
	 * Shared instance; current() below recreates it if this public field is set to null.
	 */
	public static BadgeData current = new BadgeData();
	
	public long id;			// 成就id
	public String name;		// 成就名称
	public String intro;	// 简介
	
	public int number;		// 进度(已达成的任务数)
	
	public String timeLimit;// String 完成时间 有效期
	public String picPath;		// String 进度图标
	public String picPath_b;// String 已达成图标(本字段，只限达成才返回)
	
	public long badgeId;	// 流水单id(成就挂件)(有就代表未使用)
	public String createTime;// 可能为挂件使用截止时间（我的成就得时候没传，但是成就详情有）
	/**
	 * Starts as an empty string rather than null, so string calls need no null check until
	 * something assigns null.
	 */
	public String fileName = "";	// 本地路径

	/**
	 * Returns the shared instance, making a new one only when the field has been set to null.
	 */
	public static BadgeData current() {
		if (current == null) {
			current = new BadgeData();
		}
		return current;
	}
}
