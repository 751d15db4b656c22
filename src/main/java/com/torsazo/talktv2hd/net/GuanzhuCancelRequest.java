/*
 * Builds the unfollow request. It has the same shape as GuanzhuAddRequest (current user id, target
 * id and session token) and differs only in the method guanZhuCancel.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消关注
 */
public class GuanzhuCancelRequest extends JSONRequest {
	private final long targetUserId;

	public GuanzhuCancelRequest(long targetUserId) {
		this.targetUserId = targetUserId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "guanZhuCancel");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", UserNow.current().userID);
			jo.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
