package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加活动结果：成功返回 ""，否则返回 msg (无应答时为网络繁忙)
 */
public class ActivityJoinParser extends JSONParser {

	@Override
	public String parse(String jsonResult) {
		if (jsonResult == null) {
			return "网络繁忙，请稍后重试";
		}
		try {
			JSONObject jAData = new JSONObject(jsonResult);
			int errCode = -1;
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
			return errCode == 0 ? "" : jAData.getString("msg");
		} catch (JSONException e) {
			return "网络繁忙，请稍后重试";
		}
	}
}
