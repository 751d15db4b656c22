/*
 * Builds the recommended-app request, which carries nothing beyond method, version, client and the
 * session token.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用列表
 */
public class RecommendAppRequest extends JSONRequest {
	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "recommendAppList");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
