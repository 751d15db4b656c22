/*
 * Parses an activity-detail reply into a PlayNewData supplied by the caller. It returns "" on
 * success, otherwise the server's msg or the network-busy text. ResultParser.code must report 0
 * before content is read, and that call also stores any jsession the reply carries.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.PlayNewData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情解析：content 填入 data；成功返回 ""，否则返回 msg (无应答时为网络繁忙)
 */
public class ActivityDetailParser {

	public String parse(String jsonResult, PlayNewData data) {
		if (jsonResult == null) {
			return "网络繁忙，请稍后重试";
		}
		String msg = "";
		try {
			JSONObject jAData = new JSONObject(jsonResult);
			// Only getJSONObject can throw in this branch, and it runs before any field is
			// written, so on failure data stays untouched. Missing fields become "" or 0.
			if (ResultParser.code(jAData) == 0) {
				JSONObject content = jAData.getJSONObject("content");
				data.name = content.optString("name");
				data.intro = content.optString("intro");
				data.pic = "http://media.example/resource" + content.optString("pic");
				data.userCount = content.optInt("userCount");
				data.timeDiff = content.optString("timeDiff");
				data.state = content.optInt("state");
				data.joinStatus = content.optInt("joinStatus");
				data.eventTypeCode = content.optInt("eventTypeCode");
				data.programId = content.optLong("programId");
				data.topicId = content.optLong("topicId");
			} else {
				// A failure reply without msg throws here, and the catch turns that into the
				// network-busy text.
				msg = jAData.getString("msg");
			}
		} catch (JSONException e) {
			msg = "网络繁忙，请稍后重试";
		}
		return msg;
	}
}
