/*
 * Plain data for one entry of a follow or fan list, with public fields and no behaviour.
 */
package com.torsazo.talktv2hd.user;

/**
 * 用户(关注、粉丝列表项)
 */
public class User {
	public int userId;			// 用户id
	public String name;			// 昵称
	public String iconURL;		// 头像
	public String intro;		// 简介
	public String signature;	// 签名
	public int isFriend;		// 0：未关注，1：已关注
}
