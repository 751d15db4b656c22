/*
 * Logs the current user in and loads their profile into the shared UserNow. doInBackground builds
 * the body from the name and password already stored in UserNow, so the caller must set both
 * before execute. It then passes the body and UserNow.current() to run, and parse writes into
 * whichever UserNow it is given.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2.bean.SinaData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：用户名、密码取自 UserNow 的 name、passwd；成功后 UserNow 填入用户信息
 * Params: Context. Status 2 = logged in.
 */
public class LogInTask extends BaseTask<UserNow> {

	public LogInTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "login", isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(), UserNow.current());
	}

	@Override
	public String generateRequest(Object... params) {
		// Ignores its arguments and returns null when the JSON cannot be built.
		JSONObject jo = new JSONObject();
		try {
			header(jo, JSONMessageType.APP_VERSION);
			jo.put("loginName", UserNow.current().name);
			jo.put("password", UserNow.current().passwd);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(UserNow data, String response) {
		// Stays "parseErr" when the reply is not JSON, lacks content or id, or is an error without
		// msg. Because id is read first with getInt, such a reply leaves UserNow untouched.
		String msg = "parseErr";
		try {
			JSONObject jAData = new JSONObject(response);
			if (ResultParser.code(jAData) == 0) {
				JSONObject content = jAData.getJSONObject("content");
				data.userID = content.getInt("id");
				// optString turns a missing name into an empty string, and that replaces the name
				// used to log in.
				data.name = content.optString("name");
				data.iconURL = "http://media.example/resource" + content.optString("pic");
				data.signature = content.optString("signature");
				data.gender = content.optInt("gender");
				data.eMail = content.optString("email");
				data.level = content.optString("level");
				data.exp = content.optInt("exp");
				data.point = content.optInt("point");
				data.setTotalPoint(content.optInt("totalPoint"));
				data.diamond = content.optInt("diamond");
				data.friendCount = content.optInt("friendCount");
				data.fansCount = content.optInt("fansCount");
				data.commentCount = content.optInt("talkCount");
				data.isBind = content.optInt("isBind");
				// The static Sina flag follows isBind, and only the value 1 counts as bound.
				SinaData.isSinaBind = data.isBind == 1;
				data.isLogedIn = true;
				data.isSelf = true;
				msg = null;
			} else {
				msg = jAData.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
