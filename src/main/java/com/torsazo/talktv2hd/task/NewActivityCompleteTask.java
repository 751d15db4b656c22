/*
 * Reports completion of an activity for the current user and applies the updated level, experience
 * and points from the reply to shared user state. It implements BaseTask's generateRequest and
 * parse. It also overrides doInBackground to read its arguments, send the request with
 * NetUtils.execute and map the outcome to a status code. The ActivityNewData passed in is handed
 * to parse but never written; the reply's effect lands in UserNow and UserModify.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.util.Log;

import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserModify;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.user.UserNowInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityCompleteTask extends BaseTask<ActivityNewData> {

	public NewActivityCompleteTask(NetConnectionListenerNew listener,
			String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", method);
			jsonObject.put("client", 10);
			jsonObject.put("version", "1.0.0");
			jsonObject.put("jsession", UserNow.current().jsession);
			// params[0] must be a boxed Long, matching what doInBackground passes.
			long activityId = (Long) params[0];
			jsonObject.put("activityId", activityId);
			// userId is sent only when nonzero; imei is sent in either case.
			if (UserNow.current().userID != 0) {
				jsonObject.put("userId", UserNow.current().userID);
			}
			jsonObject.put("imei", UserNow.current().imei);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		String json = jsonObject.toString();
		// In debug mode the whole request, including the session token, is written to the error
		// log.
		if (OtherCacheData.current().isDebugMode) {
			Log.e("NewActivityCompleteTask", "@" + json);
		}
		return json;
	}

	@Override
	public String parse(ActivityNewData data, String response) {
		if (OtherCacheData.current().isDebugMode) {
			Log.e("NewActivityCompleteTask", "@" + response);
		}
		String msg = "parseErr";
		try {

			// Defaults to 1, so a reply without code, errcode or errorCode is an error; the first
			// key found decides.
			int errCode = 1;
			JSONObject jsonObject = new JSONObject(response);

			if (jsonObject.has("code")) {
				errCode = jsonObject.getInt("code");
			} else if (jsonObject.has("errcode")) {
				errCode = jsonObject.getInt("errcode");
			} else if (jsonObject.has("errorCode")) {
				errCode = jsonObject.getInt("errorCode");
			}

			// Saved before the error check, so error replies can also replace the token.
			if (jsonObject.has("jsession")) {
				UserNow.current().jsession = jsonObject.getString("jsession");
			}

			if (errCode == 0) {
				// optJSONObject returns null for a missing content or newUserInfo, so such a reply
				// still counts as success without touching user state.
				JSONObject user = jsonObject.optJSONObject("content");
				if (user != null) {
					JSONObject userNowInfo = user.optJSONObject("newUserInfo");
					if (userNowInfo != null) {
						UserNowInfo uni = new UserNowInfo();
						// Missing fields read as 0 through optInt.
						uni.changeLevel = userNowInfo.optInt("changeLevel");
						uni.exp = userNowInfo.optInt("exp");
						uni.level = userNowInfo.optInt("level");
						uni.point = userNowInfo.optInt("point");
						uni.totalExp = userNowInfo.optInt("totalExp");
						// The total is written to both UserNow and UserModify; totalPoint 120 sets
						// 120 in each.
						int totalPoint = userNowInfo.optInt("totalPoint");
						UserNow.current().setTotalPoint(totalPoint);
						UserModify.current().totalPoint = userNowInfo.optInt("totalPoint");
						// A fresh UserNowInfo replaces the previous one whole, so fields absent
						// from the reply become 0 rather than keeping their old values.
						UserNow.current().userNowInfo = uni;
					}
				}
				msg = null;
			} else {
				// An error reply without msg throws here, leaving "parseErr" and status 1.
				msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
		}
		return msg;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Arguments: context, ActivityNewData, and the activity id as a Long at index 2, which is
		// sent as activityId.
		Context context = (Context) params[0];
		long programId = (Long) params[2];

		String data = generateRequest(programId);
		// 0 means the request was not built, 1 a bad reply, 2 success, 3 no reply, and 4 a server
		// message kept in errMsg.
		int status = 0;
		if (null != data) {
			String result = NetUtils.execute(context, data, null);
			if (null == result) {
				status = 3;
			} else {
				ActivityNewData programVideoData = (ActivityNewData) params[1];
				String msg = parse(programVideoData, result);
				if (null == msg) {
					status = 2;
				} else if ("parseErr".equals(msg)) {
					status = 1;
				} else {
					errMsg = msg;
					status = 4;
				}
			}
		} else {
			status = 0;
		}

		return status;
	}
}
