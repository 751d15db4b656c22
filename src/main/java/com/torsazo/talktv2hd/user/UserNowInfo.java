/*
 * Plain data for the points and experience change reported after a task.
 */
package com.torsazo.talktv2hd.user;

/**
 * 完成任务后返回的用户积分经验信息
 */
public class UserNowInfo {
	public int changeLevel;	// 是否升级
	public int exp;			// 获得经验
	public int level;		// 等级
	public int point;		// 获得积分
	public int totalExp;	// 总经验
}
