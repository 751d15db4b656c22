/*
 * Fetches the signed-in user's channels with the programme now on, appending them to the list in
 * params[1]. The request adds UserNow.current().userID to the paging and type fields. parse reuses
 * ChannelListTask.onAir and then turns an empty programPic into null.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ShortChannelData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的频道及正在播出的节目：execute(Context, ArrayList&lt;ShortChannelData&gt;, Integer first, Integer count,
 * Integer type)，结果追加到列表。programPic 为资源路径，channelPicUrl 为完整地址
 */
public class ChannelProgramUserTask extends BaseTask<ArrayList<ShortChannelData>> {

	public ChannelProgramUserTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "channelProgramUser", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			// The user id is read from UserNow when the request is built on the background thread,
			// not from the execute arguments.
			req.put("userId", UserNow.current().userID);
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
	public String parse(ArrayList<ShortChannelData> data, String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (ResultParser.code(json) != 0) {
				return json.getString("msg");
			}
			// An empty channel array succeeds with nothing added, while a missing one gives
			// "parseErr".
			JSONArray channel = json.getJSONObject("content").getJSONArray("channel");
			for (int i = 0; i < channel.length(); i++) {
				ShortChannelData s = ChannelListTask.onAir(channel.getJSONObject(i));
				// MyChannelFragment shows the channel picture when programPic is null (no programme now).
				if (s.programPic.length() == 0) {
					s.programPic = null;
				}
				data.add(s);
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// params[2..4] are first, count and type; params[1] is the list.
		return run((Context) params[0], generateRequest(params[2], params[3], params[4]), params[1]);
	}
}
