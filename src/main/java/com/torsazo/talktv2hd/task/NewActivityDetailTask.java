/*
 * Loads the details of one activity and copies them into an ActivityNewData the caller supplies.
 * It implements BaseTask's generateRequest and parse. It also overrides doInBackground to read its
 * arguments, send the request through NetUtils.execute and turn the result into a status code for
 * the listener. Picture paths in the reply become full addresses by prefixing a fixed resource
 * base.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityDetailTask extends BaseTask<ActivityNewData> {

	public NewActivityDetailTask(NetConnectionListenerNew listener,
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
			// Taken as a boxed Long; doInBackground passes params[2] straight through.
			Long activityId = (Long) params[0];
			jsonObject.put("activityId", activityId);
			// userId is sent only when nonzero; imei is sent either way.
			if (UserNow.current().userID != 0) {
				jsonObject.put("userId", UserNow.current().userID);
			}
			jsonObject.put("imei", UserNow.current().imei);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}

	@Override
	public String parse(ActivityNewData data, String response) {
		String msg = "parseErr";
		try {

			// Defaults to 1, so a reply lacking code, errcode and errorCode is handled as an
			// error; the first key present decides.
			int errCode = 1;
			JSONObject jsonObject = new JSONObject(response);

			if (jsonObject.has("code")) {
				errCode = jsonObject.getInt("code");
			} else if (jsonObject.has("errcode")) {
				errCode = jsonObject.getInt("errcode");
			} else if (jsonObject.has("errorCode")) {
				errCode = jsonObject.getInt("errorCode");
			}

			// Stored before errCode is checked, so an error reply can also replace the shared
			// token.
			if (jsonObject.has("jsession")) {
				UserNow.current().jsession = jsonObject.getString("jsession");
			}

			if (errCode == 0) {
				// Unlike the optional lookups below, a missing content throws here, and the reply
				// is reported as a parse error before any field is written.
				JSONObject content = jsonObject.getJSONObject("content");
				data.activityId = content.optLong("activityId");
				data.joinStatus = content.optInt("joinStatus");
				data.userCount = content.optInt("userCount");
				data.activityName = content.optString("activityName");
				// The reply's activityIntro is stored in taskIntro.
				data.taskIntro  = content.optString("activityIntro");
				data.videoPath = content.optString("videoPath");
				// A missing reviewPic still yields the bare prefix, since optString returns an
				// empty string; the same holds for playPic and activityPic.
				data.reviewPic = "http://media.example/resource"
						+ content.optString("reviewPic");
				data.programId = content.optInt("programId");
				data.playPic = "http://media.example/resource"
						+ content.optString("playPic");
				data.activityStatus = content.optInt("activityStatus");
				data.timediff = content.optString("timeDiff");
				data.activityPic = "http://media.example/resource"
						+ content.optString("activityPic");
				
				JSONArray picArray = content.optJSONArray("activityPics");
				// The picture list is replaced on every successful parse, so pictures from an
				// earlier call do not carry over.
				data.pics = new ArrayList<String>();
				if (picArray != null) {
					for (int i = 0; i < picArray.length(); i++) {
						// getJSONObject throws if an entry is not an object; the fields set above
						// then stay written while the result is "parseErr".
						data.pics.add("http://media.example/resource" + picArray.getJSONObject(i).optString("pic"));
					}
				}
				msg = null;
			} else {
				// An error reply without msg throws here and ends as "parseErr", status 1.
				msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
		}
		return msg;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Arguments: context, target ActivityNewData, and the activity id as a Long at index 2.
		Context context = (Context) params[0];
		Long programId = (Long) params[2];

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
