/*
 * Fills a UserOther supplied by the caller from a user-space reply. The inherited parse first
 * checks the code and records badges, points and jsession.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserOther;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人空间：成功返回 "" 并填好 UserOther，否则返回错误信息
 */
public class OtherSpaceParser extends ResultParser {

	public String parse(String jsonResult, UserOther user) {
		// The reply text is parsed twice: once through ResultParser.parse, whose parseSuccess does
		// nothing for this class, then again below for content.
		String msg = parse(jsonResult);
		if (!"".equals(msg)) {
			return msg;
		}
		try {
			// getJSONObject is the only call here that can throw, and it runs before any field is
			// set, so on failure user is left unchanged.
			JSONObject content = new JSONObject(jsonResult).getJSONObject("content");
			user.userId = content.optInt("id");
			user.name = content.optString("name");
			user.iconURL = "http://media.example/resource" + content.optString("pic");
			user.signature = content.optString("signature");
			user.level = content.optString("level");
			user.gender = content.optInt("gender");
			user.isGuanzhu = content.optInt("isGuanzhu");
		} catch (JSONException e) {
			return "网络繁忙，请稍后重试";
		}
		return "";
	}
}
