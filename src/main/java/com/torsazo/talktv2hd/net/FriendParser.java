/*
 * Stores the followed-user list and friendCount on UserNow. It also provides the shared users()
 * helper that FansParser and RecommendUserListParser use to turn a JSON user array into User
 * objects.
 */
package com.torsazo.talktv2hd.net;

import android.content.Context;

import com.torsazo.talktv2hd.user.User;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表：成功返回 "" 并存入 UserNow 的 friend、friendCount，否则返回错误信息
 */
public class FriendParser extends ResultParser {

	/**
	 * The context argument is not used.
	 */
	public FriendParser(Context context) {
	}

	@Override
	protected void parseSuccess(JSONObject reply) throws JSONException {
		JSONObject content = reply.getJSONObject("content");
		UserNow.current().friend = users(content.optJSONArray("user"));
		UserNow.current().friendCount = content.optInt("friendCount");
	}

	/** 用户列表项：userId、name、iconURL(路径)、intro、signature、isFriend */
	static ArrayList<User> users(JSONArray ja) throws JSONException {
		ArrayList<User> list = new ArrayList<User>();
		// The null test in the loop condition lets a missing array give an empty list. An element
		// that is not an object throws JSONException to the caller.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			User u = new User();
			u.userId = jo.optInt("id");
			u.name = jo.optString("name");
			// The pic path is stored raw, unlike most parsers here, which prepend the media base.
			u.iconURL = jo.optString("pic");
			u.intro = jo.optString("intro");
			u.signature = jo.optString("signature");
			u.isFriend = jo.optInt("isFriend");
			list.add(u);
		}
		return list;
	}
}
