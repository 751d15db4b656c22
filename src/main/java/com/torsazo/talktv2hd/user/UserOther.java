/*
 * User plus level, gender and a follow flag for another user's space.
 */
package com.torsazo.talktv2hd.user;

/**
 * 他人空间的用户信息：name、iconURL、signature 见 User
 */
public class UserOther extends User {
	public String level;	// 等级
	public int gender;		// 1：男
	public int isGuanzhu;	// 0：未关注，1：已关注
}
