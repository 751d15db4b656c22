/*
 * Builds the JSON body of the starDetail call: the shared method, version, client and jsession
 * fields, plus the star id read from StarData.current() at the moment make() runs.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.StarData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星详情请求：明星id取自 StarData.current().stagerID
 */
public class StarDetailRequest extends JSONRequest {

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "starDetail");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("starId", StarData.current().stagerID);
		} catch (JSONException e) {
			// A failed put is only logged, so make() still returns the fields added before it.
			e.printStackTrace();
		}
		return jo.toString();
	}
}
