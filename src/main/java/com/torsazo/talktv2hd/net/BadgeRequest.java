/*
 * Passes the badgeList method and the user id to UserListRequest.
 */
package com.torsazo.talktv2hd.net;

/**
 * 已获得的徽章，分页取自 OtherCacheData
 */
public class BadgeRequest extends UserListRequest {

	public BadgeRequest(long userId) {
		super("badgeList", userId);
	}
}
