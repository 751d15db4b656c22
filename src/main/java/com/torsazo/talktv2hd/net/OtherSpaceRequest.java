/*
 * Builds the user-space request for the user id fixed at construction, sent with the current
 * session token.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人空间：用户信息
 */
public class OtherSpaceRequest extends JSONRequest {
	private final long userId;

	public OtherSpaceRequest(long userId) {
		this.userId = userId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "userSpace");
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
