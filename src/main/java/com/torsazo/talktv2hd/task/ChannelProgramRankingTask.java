/*
 * Fetches viewing rankings grouped by channel type. Each entry of content.channelType becomes a
 * TypeChannelData through ChannelTypeListTask.type. Its nested channel array is filled through
 * ChannelListTask.channel, plus the ranking-only programInfo and timeInfo. Results are appended to
 * the list in params[1], and the request fields come from params[2..4].
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ShortChannelData;
import com.torsazo.talktv2hd.data.TypeChannelData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收视排行：execute(Context, ArrayList&lt;TypeChannelData&gt;, Integer first, Integer count, Integer type, Boolean)，
 * 每个分类带其频道(按收视排序)；图片为完整地址，没有节目图片时 programPic 为 ""
 */
public class ChannelProgramRankingTask extends BaseTask<ArrayList<TypeChannelData>> {

	public ChannelProgramRankingTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "channelColumnList", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			req.put("first", params[0]);
			req.put("count", params[1]);
			req.put("type", params[2]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ArrayList<TypeChannelData> data, String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (ResultParser.code(json) != 0) {
				return json.getString("msg");
			}
			JSONArray types = json.getJSONObject("content").getJSONArray("channelType");
			for (int i = 0; i < types.length(); i++) {
				JSONObject item = types.getJSONObject(i);
				TypeChannelData t = ChannelTypeListTask.type(item);
				// Each type gets a fresh list, so channels from different types never mix.
				t.typeChannelData = new ArrayList<ShortChannelData>();
				// Unlike the opt reads, getJSONArray throws when a type has no channel key, which
				// makes the whole reply "parseErr".
				JSONArray channel = item.getJSONArray("channel");
				for (int j = 0; j < channel.length(); j++) {
					JSONObject c = channel.getJSONObject(j);
					ShortChannelData s = ChannelListTask.channel(c);
					// optString returns "" for a missing key, but not necessarily the same
					// instance as the literal, hence the length check before assigning.
					String pic = c.optString("programPic");
					// RankGridAdapter compares programPic with "" by reference.
					s.programPic = pic.length() == 0 ? "" : "http://media.example/resource" + pic;
					s.programInfo = c.optString("programInfo");
					s.timeInfo = c.optString("timeInfo");
					t.typeChannelData.add(s);
				}
				// A type is added only after all its channels parse, so a failure midway drops
				// that partial type but keeps the earlier ones.
				data.add(t);
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// This uses the same argument shift as ChannelListTask: params[1] is the list and
		// params[2..4] are first, count and type.
		return run((Context) params[0], generateRequest(params[2], params[3], params[4]), params[1]);
	}
}
