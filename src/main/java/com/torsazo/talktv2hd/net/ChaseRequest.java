/*
 * Passes the chaseList method and the user id to UserListRequest.
 */
package com.torsazo.talktv2hd.net;

/**
 * 收藏(追剧)列表，分页取自 OtherCacheData
 */
public class ChaseRequest extends UserListRequest {

	public ChaseRequest(long userId) {
		super("chaseList", userId);
	}
}
