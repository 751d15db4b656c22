/*
 * Reads the chase list from a successful reply, as ResultParser's parseSuccess step, and publishes
 * it on UserNow with chaseCount.
 */
package com.torsazo.talktv2hd.net;

import android.content.Context;

import com.torsazo.talktv2hd.data.ChaseData;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表：成功返回 "" 并存入 UserNow 的 chase、chaseCount，否则返回错误信息
 */
public class ChaseParser extends ResultParser {

	/**
	 * The context argument is not used.
	 */
	public ChaseParser(Context context) {
	}

	@Override
	protected void parseSuccess(JSONObject reply) throws JSONException {
		JSONObject content = reply.getJSONObject("content");
		ArrayList<ChaseData> list = new ArrayList<ChaseData>();
		// A missing chase array gives null here and so an empty list. programPic gets the media
		// base prefix, while other missing fields default to 0 or "".
		JSONArray ja = content.optJSONArray("chase");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			ChaseData c = new ChaseData();
			c.id = jo.optLong("id");
			c.programId = jo.optLong("programId");
			c.programName = jo.optString("programName");
			c.isOver = jo.optInt("isOver");
			c.latestSubName = jo.optString("latestSubName");
			c.programPic = "http://media.example/resource" + jo.optString("programPic");
			c.topicId = jo.optLong("topicId");
			list.add(c);
		}
		// Assigned after the loop, so a malformed entry keeps the previous chase list.
		UserNow.current().chase = list;
		UserNow.current().chaseCount = content.optInt("chaseCount");
	}
}
