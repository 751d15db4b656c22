/*
 * Fetches a program's header fields into the caller's ProgramData: name, poster, credits, year,
 * region, rating, flags and related ids. As in the other program tasks, params[2] is the id sent
 * in the request and params[1] is the object run hands to parse. Once content is found, every
 * field is read with an opt call, so no later key can throw. The object is therefore either fully
 * written or left untouched.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ProgramData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目头部信息：execute(Context, ProgramData, Long programId)
 */
public class GetProgramHeaderTask extends BaseTask<ProgramData> {

	public GetProgramHeaderTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			// programId is put as given, with no cast, so its JSON type follows the caller's type.
			req.put("programId", params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ProgramData data, String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (ResultParser.code(json) != 0) {
				return json.getString("msg");
			}
			JSONObject content = json.getJSONObject("content");
			data.programId = content.optLong("programId");
			data.name = content.optString("name");
			data.pic = "http://media.example/resource" + content.optString("pic");
			// 界面对这几项调用 isEmpty()，缺少时为 ""
			data.director = content.optString("director");
			data.actors = content.optString("actors");
			data.ctypeName = content.optString("ctypeName");
			data.showYear = content.optString("showYear");
			data.region = content.optString("region");
			data.pType = content.optInt("pType");
			// doubanPoint falls back to -1 when it is absent or not a number, so callers can tell
			// a missing rating from 0.
			data.doubanPoint = (float) content.optDouble("doubanPoint", -1);
			// Missing flags read as false through optBoolean.
			data.isChased = content.optBoolean("isChased");
			data.isSigned = content.optBoolean("isSigned");
			// Missing ids read as 0 through optLong.
			data.activityId = content.optLong("activityId");
			data.cpId = content.optLong("cpId");
			data.topicId = content.optLong("topicId");
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(params[2]), params[1]);
	}
}
