/*
 * Parses one page of activities, appending one PlayNewData per entry of content.activity to the
 * caller's list. It returns "" on success or an error text otherwise.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.PlayNewData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表解析：content.activity[] 追加到 list；成功返回 ""，否则返回 msg (无应答时为网络繁忙)
 */
public class ActivityListParser {

	/**
	 * The list is never cleared, so pages fetched with ActivityListRequest accumulate. If the
	 * third item is not an object, the first two are already added when the network-busy text
	 * comes back.
	 */
	public String parse(String jsonResult, ArrayList<PlayNewData> list) {
		if (jsonResult == null) {
			return "网络繁忙，请稍后重试";
		}
		String msg = "";
		try {
			JSONObject jAData = new JSONObject(jsonResult);
			// code() also records any jsession present in the reply.
			if (ResultParser.code(jAData) == 0) {
				JSONArray items = jAData.getJSONObject("content").getJSONArray("activity");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					PlayNewData p = new PlayNewData();
					p.id = item.optInt("id");
					p.name = item.optString("name");
					p.intro = item.optString("intro");
					// 图片为路径前缀，界面再加尺寸后缀；pich 为空时以 "resource" 结尾，表示无横幅
					p.pic = "http://media.example/resource" + item.optString("pic");
					p.pich = "http://media.example/resource" + item.optString("pich");
					p.state = item.optInt("state");
					p.joinStatus = item.optInt("joinStatus");
					p.typeId = item.optInt("typeId");
					list.add(p);
				}
			} else {
				msg = jAData.getString("msg");
			}
		} catch (JSONException e) {
			msg = "网络繁忙，请稍后重试";
		}
		return msg;
	}
}
