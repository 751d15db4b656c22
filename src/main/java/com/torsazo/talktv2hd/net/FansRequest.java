/*
 * Passes the fensiList method and the int user id to UserListRequest.
 */
package com.torsazo.talktv2hd.net;

/**
 * 粉丝列表，分页取自 OtherCacheData
 */
public class FansRequest extends UserListRequest {

	public FansRequest(int userId) {
		super("fensiList", userId);
	}
}
