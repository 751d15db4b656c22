/*
 * Builds a paged activity-list request. The caller fixes the start offset, while the page size is
 * read from OtherCacheData only when make() runs. Changing pageCount between construction and
 * make() therefore changes the request.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表请求：从 start 起取 OtherCacheData.pageCount 条 (0 为全部)
 */
public class ActivityListRequest extends JSONRequest {
	private int start;

	public ActivityListRequest(int start) {
		this.start = start;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "activityList");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("start", start);
			jo.put("count", OtherCacheData.current().pageCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
