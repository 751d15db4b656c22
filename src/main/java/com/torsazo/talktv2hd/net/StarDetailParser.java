/*
 * Parses a star-detail reply straight into the shared StarData.current(), including photo URLs and
 * a list of programs, and returns "" or an error text. It checks the code with ResultParser.code
 * but does not extend ResultParser, so badge and point updates are not applied.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.StarData;
import com.torsazo.talktv2hd.data.VodProgramData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星详情：填入 StarData.current()，图片为资源地址前缀(界面加尺寸后缀)；成功返回 ""，否则返回 msg
 */
public class StarDetailParser extends JSONParser {
	/**
	 * Prefix put in front of every image path in this reply.
	 */
	private static final String BASE = "http://media.example/resource";

	@Override
	public String parse(String jsonResult) {
		try {
			JSONObject json = new JSONObject(jsonResult);
			if (ResultParser.code(json) != 0) {
				return json.getString("msg");
			}
			JSONObject content = json.getJSONObject("content");
			// Fields go into the shared object one by one, so a JSONException from the program
			// array leaves name, intro and photos already updated.
			StarData star = StarData.current();
			star.name = content.optString("name");
			star.nameEng = content.optString("nameEng");
			star.starType = content.optString("starType");
			star.hobby = content.optString("hobby");
			star.intro = content.optString("intro");
			star.photoBig_V = BASE + content.optString("photoBig_V");
			JSONArray photo = content.optJSONArray("photo");
			// A missing photo array gives a zero-length array rather than null, so readers of
			// star.photo can loop without a check.
			star.photo = new String[photo == null ? 0 : photo.length()];
			for (int i = 0; i < star.photo.length; i++) {
				star.photo[i] = BASE + photo.getString(i);
			}
			// Programs are collected locally and assigned only at the end, so star.program keeps
			// its old value if an entry fails.
			ArrayList<VodProgramData> programs = new ArrayList<VodProgramData>();
			JSONArray program = content.optJSONArray("program");
			for (int i = 0; program != null && i < program.length(); i++) {
				VodProgramData p = new VodProgramData();
				p.id = program.getJSONObject(i).optString("id");
				p.name = program.getJSONObject(i).optString("name");
				p.pic = BASE + program.getJSONObject(i).optString("pic");
				programs.add(p);
			}
			star.program = programs;
			return "";
		} catch (JSONException e) {
			return "网络繁忙，请稍后重试";
		}
	}
}
