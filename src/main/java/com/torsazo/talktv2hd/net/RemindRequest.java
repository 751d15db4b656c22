/*
 * Builds the remind-list request, which carries only method, version, client and the current
 * session token.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约提醒
 */
public class RemindRequest extends JSONRequest {
	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "remindList");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
