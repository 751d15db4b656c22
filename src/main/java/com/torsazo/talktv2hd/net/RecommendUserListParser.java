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
	public String parse(String jsonResult) {
		String msg = super.parse(jsonResult);
		if (!"".equals(msg)) {
			return msg;
		}
		try {
			list = FriendParser.users(new JSONObject(jsonResult).getJSONObject("content").optJSONArray("user"));
		} catch (JSONException e) {
			return "网络繁忙，请稍后重试";
		}
		return "";
	}
}
