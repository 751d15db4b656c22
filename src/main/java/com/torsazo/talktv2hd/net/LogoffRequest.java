/*
 * Builds the logoff request, which carries only method, version, client and the current session
 * token. UserNow is not changed here.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销：结束当前会话
 */
public class LogoffRequest extends JSONRequest {
	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "cancel");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
