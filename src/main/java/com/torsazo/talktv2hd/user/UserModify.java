/*
 * One shared instance is created on the first call to current() and is reused by every later
 * caller.
 */
package com.torsazo.talktv2hd.user;

/**
 * 找回密码与积分更新中暂存的用户信息
 */
public class UserModify {
	private static UserModify current;

	public String eMail;		// 绑定邮箱
	public boolean isCode;		// 验证码是否有效
	public int totalPoint;		// 总积分

	public static UserModify current() {
		if (current == null) {
			current = new UserModify();
		}
		return current;
	}
}
