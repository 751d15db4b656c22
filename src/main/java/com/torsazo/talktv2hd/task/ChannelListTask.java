/*
 * Fetches one channel type's channels with the programme now on, appending each to the caller's
 * list. doInBackground shifts the execute arguments so that params[2..4] become first, count and
 * channelTypeId. run then sends the request, and parse turns each entry of content.channel into a
 * ShortChannelData through onAir. The ranking task reuses the static channel helper and the
 * my-channel task reuses onAir, so a change to either affects those tasks too.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.activitives.TVLiveActivity;
import com.torsazo.talktv2hd.data.ShortChannelData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某分类下的频道及正在播出的节目：execute(Context, ArrayList&lt;ShortChannelData&gt;, Integer first, Integer count,
 * Long channelTypeId)，结果追加到列表；flagMyChannel 标出我的频道。programPic 为资源路径，channelPicUrl 为完整地址
 */
public class ChannelListTask extends BaseTask<ArrayList<ShortChannelData>> {

	/** activity: the live screen that starts the task; the results go to the list given to execute. */
	public ChannelListTask(NetConnectionListenerNew listener, boolean isLoadMore, TVLiveActivity activity) {
		super(listener, "channelTypeDetail", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			// These params are already shifted by doInBackground: 0 is first, 1 is count and 2 is
			// channelTypeId.
			req.put("first", params[0]);
			req.put("count", params[1]);
			req.put("channelTypeId", params[2]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ArrayList<ShortChannelData> data, String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A non-zero code returns the server's msg, which run reports as code 4 with errMsg
			// set.
			if (ResultParser.code(json) != 0) {
				return json.getString("msg");
			}
			// A missing content or channel key throws and becomes "parseErr", but entries added
			// before a failure stay in the list. An empty array adds nothing and still succeeds.
			JSONArray channel = json.getJSONObject("content").getJSONArray("channel");
			for (int i = 0; i < channel.length(); i++) {
				data.add(onAir(channel.getJSONObject(i)));
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	/** 频道及其节目 (排行也用)；channelPicUrl 为完整地址 */
	static ShortChannelData channel(JSONObject item) {
		ShortChannelData s = new ShortChannelData();
		// The opt getters give 0 or "" for missing keys, so one incomplete channel never fails the
		// whole list.
		s.channelId = item.optInt("channelId");
		s.channelName = item.optString("channelName");
		// The channel picture path is prefixed with the media host to make a full address; an
		// empty channelPic leaves just the prefix.
		s.channelPicUrl = "http://media.example/resource" + item.optString("channelPic");
		s.cpId = item.optLong("cpId");
		s.programId = item.optLong("programId");
		s.programName = item.optString("programName");
		return s;
	}

	/** 频道及正在播出的节目 (我的频道也用)：另有 flagMyChannel、起止时间，programPic 为资源路径 */
	static ShortChannelData onAir(JSONObject item) {
		ShortChannelData s = channel(item);
		s.flagMyChannel = item.optInt("flagMyChannel");
		// programPic is kept as a bare path; callers that need a full address or null change it
		// themselves.
		s.programPic = item.optString("programPic");
		s.startTime = item.optString("startTime");
		s.endTime = item.optString("endTime");
		return s;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// params[1] is the list parse appends to; params[2..4] are the request fields.
		return run((Context) params[0], generateRequest(params[2], params[3], params[4]), params[1]);
	}
}
