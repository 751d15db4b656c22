/*
 * Reads recommended apps from a successful reply into the public list field, as ResultParser's
 * parseSuccess step.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.AppData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用：成功返回 "" 并把应用放入 list(pic 为图片地址前缀，url 为安装包地址)，否则返回错误信息
 */
public class RecommendAppParser extends ResultParser {
	public ArrayList<AppData> list = new ArrayList<AppData>();

	@Override
	protected void parseSuccess(JSONObject reply) throws JSONException {
		// Built in a local list and swapped in at the end, so a malformed entry leaves list
		// holding the previous result. pic and url each get their own base prefix.
		ArrayList<AppData> apps = new ArrayList<AppData>();
		JSONArray ja = reply.getJSONObject("content").optJSONArray("app");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			AppData a = new AppData();
			a.id = jo.optLong("id");
			a.name = jo.optString("name");
			a.shortIntro = jo.optString("shortIntro");
			a.pic = "http://media.example/resource" + jo.optString("pic");
			a.url = "http://app.example/resource" + jo.optString("url");
			a.packageName = jo.optString("packageName");
			apps.add(a);
		}
		list = apps;
	}
}
