/*
 * Builds the activity-detail request body for the activity held in PlayNewData.current, using the
 * session token from UserNow. The id is read when make() runs, not when the object is built.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.PlayNewData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情请求：活动id取自 PlayNewData.current.id
 */
public class ActivityDetailRequest extends JSONRequest {

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "baseActivityDetail");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("activityId", PlayNewData.current.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
