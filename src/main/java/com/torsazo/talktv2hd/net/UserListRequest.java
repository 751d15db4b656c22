/*
 * Holds the shared JSON body for per-user list calls. A subclass picks the method name and user at
 * construction, and the page window is read from OtherCacheData.current() each time make() is
 * called.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个用户的一个列表 (method、userId)，分页取自 OtherCacheData
 */
public abstract class UserListRequest extends JSONRequest {
	private final String method;
	private final long userId;

	public UserListRequest(String method, long userId) {
		this.method = method;
		this.userId = userId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", userId);
			// first is the page offset and count its size, both taken from the shared cache when
			// make() runs; for example, offset 20 and pageCount 10 send first 20 and count 10.
			jo.put("first", OtherCacheData.current().offset);
			jo.put("count", OtherCacheData.current().pageCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
