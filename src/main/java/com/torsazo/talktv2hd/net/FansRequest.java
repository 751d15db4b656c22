package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝列表，分页取自 OtherCacheData
 */
public class FansRequest extends JSONRequest {
	private final int userId;

	public FansRequest(int userId) {
		this.userId = userId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "fensiList");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", userId);
			jo.put("first", OtherCacheData.current().offset);
			jo.put("count", OtherCacheData.current().pageCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
