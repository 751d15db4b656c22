/*
 * Builds the join-activity request for the id given at construction, sent with the current session
 * token.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加活动请求
 */
public class ActivityJoinRequest extends JSONRequest {
	/**
	 * Fixed at construction, so repeated make() calls give the same body while the session is
	 * unchanged.
	 */
	private int activityId;

	public ActivityJoinRequest(int activityId) {
		this.activityId = activityId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "activityJoin");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("activityId", activityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
