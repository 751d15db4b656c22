/*
 * Reports a recommended-app download for the current user and writes the returned points and level
 * back into that user. doInBackground builds the JSON request from an app id and posts it. It
 * hands the reply to parse, which updates the shared UserNow and returns null, "parseErr" or a
 * server message, and doInBackground turns that value into an integer result.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRecommendAppTask extends BaseTask<UserNow> {
	public DownloadRecommendAppTask(NetConnectionListenerNew listener,
			String method, boolean isMore) {
		super(listener, method, isMore);
	}

	@Override
	public String generateRequest(Object... args) {
		JSONObject jj = new JSONObject();
		// args[0] must be a boxed Long, and doInBackground passes its own args[1] here, so an
		// Integer in that slot fails the cast.
		long appid = (Long) args[0];
		try {
			jj.put("method", this.method);
			jj.put("version", JSONMessageType.APP_VERSION_NEW);
			jj.put("client", 1);
			jj.put("jsession", UserNow.current().jsession);
			jj.put("userId", UserNow.current().userID);
			jj.put("recommendAppId", appid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jj.toString();
	}

	@Override
	public String parse(UserNow data, String result) {
		String msg = "parseErr";
		try {
			JSONObject jo_all = new JSONObject(result);
			// A reply with none of the three code keys keeps 1 and is handled as a failure.
			int code = 1;
			if (jo_all.has("code")) {
				code = jo_all.getInt("code");
			} else if (jo_all.has("errcode")) {
				code = jo_all.getInt("errcode");
			} else if (jo_all.has("errorCode")) {
				code = jo_all.getInt("errorCode");
			}
			// A refreshed session token is stored even when the call itself failed.
			if (jo_all.has("jsession")) {
				UserNow.current().jsession = jo_all.getString("jsession");
			}
			if (code == 0) {
				JSONObject jo = jo_all.getJSONObject("content").getJSONObject(
						"newUserInfo");
				// 更新用户积分后用户等级
				int totalPoint = jo.getInt("totalPoint");
				// Fields are written one at a time, so if a later key is missing the earlier
				// values stay updated while parse still returns "parseErr".
				UserNow.current().setTotalPoint(totalPoint);
				data.exp = jo.getInt("exp");
				data.point = jo.optInt("point");
				data.level = jo.optString("level");
				data.changeLevel = jo.getInt("changeLevel");
				msg = null;
			} else {
				// A failure reply without "msg" throws here and also ends as "parseErr".
				msg = jo_all.getString("msg");
			}
		} catch (JSONException e1) {
		}
		return msg;
	}

	@Override
	protected Integer doInBackground(Object... args) {
		Context c = (Context) args[0];
		// Results are 0 when no request was built, 3 when there is no reply, 2 on success, 1 when
		// the reply cannot be parsed, and 4 on a server error, with errMsg set.
		Integer ireturn = 0;
		String request = generateRequest(args[1]);
		if (request != null) {
			String result = NetUtils.execute(c, request,
					"http://api.example/clientProcess.do");
			if (result == null) {
				ireturn = 3;
			} else {
				// parse fills the shared current user, so the object passed in is the same
				// instance that setTotalPoint updates.
				UserNow weiboRepost = UserNow.current();
				String msg = parse(weiboRepost, result);
				if (msg == null) {
					ireturn = 2;
				} else if ("parseErr".equals(msg)) {
					ireturn = 1;
				} else {
					errMsg = msg;
					ireturn = 4;
				}
			}
		}
		return ireturn;
	}

}
