/*
 * Reports an offline viewing for the current user's id and updates UserNow.totalPoint from the
 * reply. Both the id sent and the object parse updates come from UserNow.current(). On a fresh
 * instance that has never logged in, the id sent is 0.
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
 * 添加离线点播积分：execute(Context)；成功后记下新的总积分 (content.newUserInfo.totalPoint)
 */
public class OffLineTask extends BaseTask<UserNow> {

	public OffLineTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "offlineAdd", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			req.put("userId", UserNow.current().userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(UserNow data, String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (ResultParser.code(json) != 0) {
				return json.getString("msg");
			}
			// content is required, but newUserInfo is optional. Without newUserInfo the call still
			// succeeds and totalPoint is unchanged. With it, a missing totalPoint makes getInt
			// throw and the result is "parseErr".
			JSONObject info = json.getJSONObject("content").optJSONObject("newUserInfo");
			if (info != null) {
				data.setTotalPoint(info.getInt("totalPoint"));
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(), UserNow.current());
	}
}
