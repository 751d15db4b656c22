/*
 * Builds the unbind request. It carries no third-party token or user id, only the type
 * ClientData.SINA and the current session token.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.ClientData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除新浪微博绑定
 */
public class BindDeleteRequest extends JSONRequest {
	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "bindDelete");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("thirdType", ClientData.SINA);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
