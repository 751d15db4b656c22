/*
 * Reads the badge list from a successful reply, as the parseSuccess step of ResultParser, and
 * publishes it on UserNow with the count and rate.
 */
package com.torsazo.talktv2hd.net;

import android.content.Context;

import com.torsazo.talktv2hd.data.BadgeData;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 徽章列表：成功返回 "" 并存入 UserNow 的 badgesGained、badgeCount、badgeRate，否则返回错误信息
 */
public class BadgeParser extends ResultParser {

	/**
	 * The context argument is not used.
	 */
	public BadgeParser(Context context) {
	}

	@Override
	protected void parseSuccess(JSONObject reply) throws JSONException {
		JSONObject content = reply.getJSONObject("content");
		ArrayList<BadgeData> list = new ArrayList<BadgeData>();
		// A missing badge array gives an empty list rather than an error. Each picPath gets the
		// media base prefix.
		JSONArray ja = content.optJSONArray("badge");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			BadgeData b = new BadgeData();
			b.id = jo.optLong("id");
			b.name = jo.optString("name");
			b.createTime = jo.optString("createTime");
			b.picPath = "http://media.example/resource" + jo.optString("pic");
			list.add(b);
		}
		// Assigned only after every entry has parsed, so a malformed entry leaves the previous
		// badgesGained in place.
		UserNow.current().badgesGained = list;
		UserNow.current().badgeCount = content.optInt("badgeCount");
		UserNow.current().badgeRate = content.optString("badgeRate");
	}
}
