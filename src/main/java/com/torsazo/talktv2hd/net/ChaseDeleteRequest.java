/*
 * Builds the chase-delete request from the public programIds field, which is read when make()
 * runs. org.json drops a key put with a null value, so an unset field sends no programIds key at
 * all.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消收藏：programIds 为逗号分隔的节目id，由 ChaseDeleteTask 填入
 */
public class ChaseDeleteRequest extends JSONRequest {
	public String programIds;

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "chaseDelete");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("programIds", programIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
