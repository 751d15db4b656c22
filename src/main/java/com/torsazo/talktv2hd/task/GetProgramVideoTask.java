/*
 * Fetches a program's episodes with their play sources, plus its labels and poster, into the
 * caller's VodProgramData. doInBackground picks the request shape from the param count: with five
 * params it adds first and count; otherwise only the program id is sent and all episodes are
 * requested. parse replaces the labels and videos with fresh lists on every call.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.data.ZongyiLabelData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目剧集、播放源和标签：execute(Context, VodProgramData, Long programId[, Integer first, Integer count])；
 * 不给 first/count 时取全部剧集
 */
public class GetProgramVideoTask extends BaseTask<VodProgramData> {

	public GetProgramVideoTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			req.put("programId", params[0]);
			// These are generateRequest's own arguments (id, first, count), so a length above 2
			// means paging was asked for. Passing first without count sends neither.
			if (params.length > 2) {
				req.put("first", params[1]);
				req.put("count", params[2]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(VodProgramData data, String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (ResultParser.code(json) != 0) {
				return json.getString("msg");
			}
			JSONObject content = json.getJSONObject("content");
			data.id = content.optString("id");
			data.pic = "http://media.example/resource" + content.optString("pic");
			data.subOrderType = content.optInt("subOrderType");
			ArrayList<ZongyiLabelData> labels = new ArrayList<ZongyiLabelData>();
			JSONArray label = content.optJSONArray("label");
			// An absent label array leaves an empty list through the null check in the loop guard.
			for (int i = 0; label != null && i < label.length(); i++) {
				ZongyiLabelData l = new ZongyiLabelData();
				// A non-object entry throws here and turns the whole parse into "parseErr".
				l.id = label.getJSONObject(i).optInt("id");
				l.name = label.getJSONObject(i).optString("name");
				labels.add(l);
			}
			data.lablelist = labels;
			// 每次请求都换成新的剧集列表(可能为空)，分页时调用方自己合并
			ArrayList<VideoData> videos = new ArrayList<VideoData>();
			// Unlike label, videoList is required. getJSONArray throws when it is missing,
			// returning "parseErr" after id, pic, subOrderType and the labels were already set.
			JSONArray videoList = content.getJSONArray("videoList");
			for (int i = 0; i < videoList.length(); i++) {
				JSONObject item = videoList.getJSONObject(i);
				VideoData v = new VideoData();
				v.id = item.optInt("id");
				v.name = item.optString("name");
				v.topicId = item.optString("topicId");
				v.photo = "http://media.example/resource" + item.optString("photo");
				JSONArray play = item.optJSONArray("play");
				// netPlayDatas is created only when play has entries; otherwise the field keeps
				// whatever VideoData holds.
				if (play != null && play.length() != 0) {
					v.netPlayDatas = new ArrayList<NetPlayData>();
					for (int j = 0; j < play.length(); j++) {
						JSONObject source = play.getJSONObject(j);
						NetPlayData n = new NetPlayData();
						n.name = source.optString("name");
						n.pic = source.optString("pic");
						n.url = source.optString("url");
						n.videoPath = source.optString("video");
						// Every source gets playType 2 and the episode's name as its title.
						n.playType = 2;
						n.title = v.name;
						v.netPlayDatas.add(n);
					}
				}
				videos.add(v);
			}
			// The new list holds only this reply's episodes. After an earlier page of 20, a
			// request with first 20 and count 10 sets just the returned episodes, not 30, so the
			// caller must merge pages.
			data.setVideos(videos);
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// params[2] to params[4] are programId, first and count, so a length above 4 means all
		// five params were passed.
		String request = params.length > 4 ? generateRequest(params[2], params[3], params[4])
				: generateRequest(params[2]);
		return run((Context) params[0], request, params[1]);
	}
}
