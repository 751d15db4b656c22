/*
 * Reads the remind list from a successful reply, as ResultParser's parseSuccess step, and stores
 * it on UserNow.remind as VodProgramData items.
 */
package com.torsazo.talktv2hd.net;

import android.content.Context;

import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约提醒列表：成功返回 "" 并存入 UserNow 的 remind，否则返回错误信息
 */
public class RemindParser extends ResultParser {

	public RemindParser(Context context) {
	}

	@Override
	protected void parseSuccess(JSONObject reply) throws JSONException {
		ArrayList<VodProgramData> list = new ArrayList<VodProgramData>();
		JSONArray ja = reply.getJSONObject("content").optJSONArray("remind");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			VodProgramData v = new VodProgramData();
			// id is a String, so the long programId is concatenated: 123 becomes "123", and a
			// missing programId becomes "0".
			v.id = "" + jo.optLong("programId");
			v.pic = "http://media.example/resource" + jo.optString("pic");
			v.cpId = jo.optLong("cpId");
			v.cpName = jo.optString("cpName");
			v.channelName = jo.optString("channelName");
			v.startTime = jo.optString("startTime");
			v.endTime = jo.optString("endTime");
			list.add(v);
		}
		// Assigned after the loop, so a malformed entry keeps the previous remind list.
		UserNow.current().remind = list;
	}
}
