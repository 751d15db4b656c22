/*
 * Replaces the public list with users parsed by FriendParser.users. A missing user array gives an
 * empty list, and a parse failure keeps the old list.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐用户：成功返回 "" 并把用户放入 list，否则返回错误信息
 */
public class RecommendUserListParser extends ResultParser {
	public ArrayList<User> list = new ArrayList<User>();

	@Override
	protected void parseSuccess(JSONObject reply) throws JSONException {
		list = FriendParser.users(reply.getJSONObject("content").optJSONArray("user"));
	}
}
