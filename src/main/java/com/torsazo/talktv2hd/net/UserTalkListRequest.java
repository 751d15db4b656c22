/*
 * Builds the JSON body of a userTalkList call for the user fixed at construction. Unlike
 * UserListRequest it sends no paging fields, and it takes the id as an int rather than a long.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的评论列表
 */
public class UserTalkListRequest extends JSONRequest {
	private final int userId;

	public UserTalkListRequest(int userId) {
		this.userId = userId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "userTalkList");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
