/*
 * Reads the mail list from a successful reply, as ResultParser's parseSuccess step, and stores it
 * on UserNow. Each entry keeps the other user's id, name, raw photo path and message text.
 */
package com.torsazo.talktv2hd.net;

import android.content.Context;

import com.torsazo.talktv2hd.data.MailData;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信列表：成功返回 "" 并存入 UserNow 的 mail，否则返回错误信息
 */
public class MailBoxParser extends ResultParser {

	/**
	 * The context argument is not used.
	 */
	public MailBoxParser(Context context) {
	}

	@Override
	protected void parseSuccess(JSONObject reply) throws JSONException {
		ArrayList<MailData> list = new ArrayList<MailData>();
		JSONArray ja = reply.getJSONObject("content").optJSONArray("mail");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			MailData m = new MailData();
			m.sid = jo.optInt("userId");
			m.sUserName = jo.optString("userName");
			m.sUserPhoto = jo.optString("userPic");
			m.content = jo.optString("content");
			list.add(m);
		}
		// Assigned after every entry has parsed, so a malformed one keeps the previous mail list.
		UserNow.current().mail = list;
	}
}
