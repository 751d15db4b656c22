/*
 * Sender and text of one private message.
 */
package com.torsazo.talktv2hd.data;

/**
 * 私信
 */
public class MailData {
	public int sid;				// 发信人id
	public String sUserName;	// 发信人名称
	public String sUserPhoto;	// 发信人头像
	public String content;		// 私信内容
}
