package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏(追剧)列表，分页取自 OtherCacheData
 */
public class ChaseRequest extends JSONRequest {
	private final long userId;

	public ChaseRequest(long userId) {
		this.userId = userId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "chaseList");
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
