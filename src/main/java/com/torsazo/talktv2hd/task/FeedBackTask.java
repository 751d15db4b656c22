/*
 * Sends a user's feedback and, on success, copies the points and experience the server awards into
 * the shared UserNow. doInBackground builds the request from its params and passes it to run
 * together with UserNow.current(). run is expected to call parse with the reply.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈；获得的积分、经验记入 UserNow 的 getPoint、getExp
 * Params: Context, int userId, String content, String contact.
 */
public class FeedBackTask extends BaseTask<UserNow> {

	public FeedBackTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "feedbackAdd", isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// params[1] to params[3] are cast in generateRequest to Integer, String and String. A
		// wrong type throws ClassCastException, which the JSONException catch does not handle.
		return run((Context) params[0], generateRequest(params[1], params[2], params[3]), UserNow.current());
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			header(jo, JSONMessageType.APP_VERSION);
			jo.put("userId", (Integer) params[0]);
			jo.put("content", (String) params[1]);
			jo.put("contact", (String) params[2]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(UserNow data, String response) {
		// Any JSONException, including a missing msg on a failed reply, leaves this default
		// "parseErr" as the result.
		String msg = "parseErr";
		try {
			JSONObject jAData = new JSONObject(response);
			if (ResultParser.code(jAData) == 0) {
				// optJSONObject gives null when newUserInfo is absent. A success without awards
				// then leaves the user's totals untouched but still returns null (success).
				JSONObject info = jAData.getJSONObject("content").optJSONObject("newUserInfo");
				if (info != null) {
					data.getPoint = info.optInt("point");
					data.getExp = info.optInt("exp");
					data.setTotalPoint(info.optInt("totalPoint"));
				}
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
