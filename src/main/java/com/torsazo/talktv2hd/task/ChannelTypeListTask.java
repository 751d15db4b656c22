/*
 * Fetches the live channel types and appends one TypeChannelData for each entry of
 * content.channelType to the list in params[1]. The request carries only the shared envelope.
 * ChannelProgramRankingTask also uses the static type helper for its groups.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.TypeChannelData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播频道分类：execute(Context, ArrayList&lt;TypeChannelData&gt;)，结果追加到列表
 */
public class ChannelTypeListTask extends BaseTask<ArrayList<TypeChannelData>> {

	public ChannelTypeListTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "channelTypeList", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		// No execute arguments feed the body; envelope returns null on failure, which run turns
		// into code 0.
		return envelope(JSONMessageType.APP_VERSION);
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
				data.add(type(types.getJSONObject(i)));
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	/** 一个频道分类 (排行也用) */
	static TypeChannelData type(JSONObject item) {
		TypeChannelData t = new TypeChannelData();
		// The server's id and name keys map to channelTypeId and channelTypeName; missing keys
		// give 0 or "".
		t.channelTypeId = item.optLong("id");
		t.channelTypeName = item.optString("name");
		t.shortName = item.optString("shortName");
		return t;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Only params[1], the list to fill, is read.
		return run((Context) params[0], generateRequest(), params[1]);
	}
}
