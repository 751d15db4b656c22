/*
 * Stores the fan list and fansCount on UserNow from a successful reply. It reuses
 * FriendParser.users, so fans and followed users share one item format, and a missing user array
 * gives an empty list.
 */
package com.torsazo.talktv2hd.net;

import android.content.Context;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝列表：成功返回 "" 并存入 UserNow 的 fansList、fansCount，否则返回错误信息
 */
public class FansParser extends ResultParser {

	public FansParser(Context context) {
	}

	@Override
	protected void parseSuccess(JSONObject reply) throws JSONException {
		JSONObject content = reply.getJSONObject("content");
		UserNow.current().fansList = FriendParser.users(content.optJSONArray("user"));
		UserNow.current().fansCount = content.optInt("fansCount");
	}
}
