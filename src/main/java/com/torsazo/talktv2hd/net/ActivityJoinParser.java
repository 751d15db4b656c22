/*
 * Turns a join-activity reply into "" when ResultParser.code reports 0, otherwise into the
 * server's msg. Unparsable text or a missing msg gives the network-busy text.
 */
package com.torsazo.talktv2hd.net;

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
			return ResultParser.code(jAData) == 0 ? "" : jAData.getString("msg");
		} catch (JSONException e) {
			return "网络繁忙，请稍后重试";
		}
	}
}
