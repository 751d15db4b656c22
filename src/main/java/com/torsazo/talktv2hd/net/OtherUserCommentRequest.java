/*
 * Passes the long user id to UserTalkListRequest through an int cast.
 */
package com.torsazo.talktv2hd.net;

/**
 * 他人的评论列表：与 UserTalkListRequest 相同的请求，按 long 型用户id 构造
 */
public class OtherUserCommentRequest extends UserTalkListRequest {

	public OtherUserCommentRequest(long userId) {
		super((int) userId);
	}
}
