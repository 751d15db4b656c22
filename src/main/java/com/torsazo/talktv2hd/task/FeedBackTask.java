package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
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
		Context context = (Context) params[0];
		String request = generateRequest(params[1], params[2], params[3]);
		if (request == null) {
			return 0;
		}
		String result = NetUtils.execute(context, request, null);
		if (result == null) {
			return 3;
		}
		String msg = parse(UserNow.current(), result);
		if (msg == null) {
			return 2;
		} else if ("parseErr".equals(msg)) {
			return 1;
		}
		errMsg = msg;
		return 4;
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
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
		String msg = "parseErr";
		try {
			JSONObject jAData = new JSONObject(response);
			int errCode = 1;
			if (jAData.has("code")) {
				errCode = jAData.getInt("code");
			} else if (jAData.has("errcode")) {
				errCode = jAData.getInt("errcode");
			} else if (jAData.has("errorCode")) {
				errCode = jAData.getInt("errorCode");
			}
			if (jAData.has("jsession")) {
				UserNow.current().jsession = jAData.getString("jsession");
			}
			if (errCode == 0) {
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
