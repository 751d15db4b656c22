/*
 * Fetches a program's poster, introduction and cast into the caller's ProgramDetailInfoData.
 * doInBackground expects the Context, the data object and then the program id as a Long: params[2]
 * builds the request and params[1] is what run passes to parse. The method name is supplied by the
 * caller.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ProgramDetailInfoData;
import com.torsazo.talktv2hd.data.StarData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目详情信息(简介、主演)请求task，详情页 DetailFragment/DetailFragment1 使用
 */
public class GetProgramDetailInfoTask extends BaseTask<ProgramDetailInfoData> {

	public GetProgramDetailInfoTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jsonObject = new JSONObject();
		try {
			header(jsonObject, JSONMessageType.APP_VERSION);
			// The cast to Long means an Integer id throws ClassCastException, which the
			// JSONException catch does not handle.
			jsonObject.put("programId", (Long) params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}

	@Override
	public String parse(ProgramDetailInfoData data, String response) {
		// JSONExceptions are swallowed without printing, leaving this "parseErr" as the result.
		String msg = "parseErr";
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (ResultParser.code(jsonObject) == 0) {
				JSONObject content = jsonObject.getJSONObject("content");
				data.pic = "http://media.example/resource" + content.optString("pic");
				data.intro = content.optString("intro");
				ArrayList<StarData> stars = new ArrayList<StarData>();
				// optJSONArray gives null when star is absent, and the loop guard then yields an
				// empty list, so a successful parse never leaves data.stars null.
				JSONArray star = content.optJSONArray("star");
				for (int i = 0; star != null && i < star.length(); i++) {
					JSONObject s = star.getJSONObject(i);
					StarData starData = new StarData();
					starData.stagerID = s.optLong("id");
					starData.name = s.optString("name");
					// Each star's relative pic is joined to the media resource base; a missing pic
					// still yields the bare base.
					starData.photoBig_V = "http://media.example/resource" + s.optString("pic");
					stars.add(starData);
				}
				// Stars are gathered in a local list and assigned only after the loop. A failure
				// partway keeps the previous stars, although pic and intro are already
				// overwritten.
				data.stars = stars;
				msg = null;
			} else {
				msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
		}
		return msg;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(params[2]), params[1]);
	}
}
