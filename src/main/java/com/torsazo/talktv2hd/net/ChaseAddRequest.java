/*
 * Builds the add-to-chase request for one program id fixed at construction, sent with the current
 * session token.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏节目
 */
public class ChaseAddRequest extends JSONRequest {
	private final int programId;

	public ChaseAddRequest(int programId) {
		this.programId = programId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "chaseAdd");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("programId", programId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
