/*
 * Passes the guanzhuList method and the int user id to UserListRequest.
 */
package com.torsazo.talktv2hd.net;

/**
 * 关注列表，分页取自 OtherCacheData
 */
public class FriendRequest extends UserListRequest {

	public FriendRequest(int userId) {
		super("guanzhuList", userId);
	}
}
