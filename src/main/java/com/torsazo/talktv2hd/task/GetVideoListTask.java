/*
 * Requests one page of episodes for a program, optionally filtered by label, and stores them in a
 * VodProgramData the caller supplies. It implements BaseTask's generateRequest and parse. It also
 * overrides doInBackground to unpack its own argument order, build the request, send it through
 * NetUtils.execute and map the outcome to a status code. Each episode carries its playable sources
 * as NetPlayData entries.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表请求task
 */
public class GetVideoListTask extends BaseTask<VodProgramData> {
	
	public GetVideoListTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", method);
			jsonObject.put("version", "1.0.0");
			jsonObject.put("client", 10);
			jsonObject.put("jsession", UserNow.current().jsession);
			
			String programId = (String) params[0];
			long labelId = (Long) params[1];
			int first = (Integer) params[2];
			int count = (Integer) params[3];
			
			jsonObject.put("programId", programId);
			// A labelId of 0 means no filter, so the key is left out of the request.
			if (labelId != 0) {
				jsonObject.put("labelId", labelId);
			}
			jsonObject.put("first", first);
			jsonObject.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}

	@Override
	public String parse(VodProgramData data, String response) {
		// Failure marker, kept if any JSONException escapes the block below; that exception is
		// swallowed without logging.
		String msg = "parseErr";
		try {

			// Defaults to 1, so a reply without code, errcode or errorCode counts as an error; the
			// first of these keys present decides.
			int errCode = 1;
			JSONObject jsonObject = new JSONObject(response);

			if (jsonObject.has("code")) {
				errCode = jsonObject.getInt("code");
			} else if (jsonObject.has("errcode")) {
				errCode = jsonObject.getInt("errcode");
			} else if (jsonObject.has("errorCode")) {
				errCode = jsonObject.getInt("errorCode");
			}
			
			// Stored before the error check, so an error reply can still replace the shared
			// session token.
			if (jsonObject.has("jsession")) {
				UserNow.current().jsession = jsonObject.getString("jsession");
			}

			if (errCode == 0) {
				JSONObject content = jsonObject.getJSONObject("content");
				// Without videoList, setVideos is never called and the target keeps its previous
				// videos, yet the result is success.
				if (content.has("videoList")) {
					JSONArray videoList = content.getJSONArray("videoList");
					int videoListSize = videoList.length();
					ArrayList<VideoData> jishuDatas = new ArrayList<VideoData>();
					for (int i = 0; i < videoListSize; i++) {
						JSONObject jishuJSON = videoList.getJSONObject(i);
						VideoData jishuData = new VideoData();
						jishuData.id = jishuJSON.optInt("id");
						jishuData.name = jishuJSON.optString("name");

						// An episode with no play key, or with an empty play array, leaves
						// netPlayDatas unset instead of holding an empty list.
						if (jishuJSON.has("play")) {
							JSONArray playListJSON = jishuJSON.getJSONArray("play");
							int size = playListJSON.length();
							if (size != 0) {
								ArrayList<NetPlayData> netPlayDatas = new ArrayList<NetPlayData>();
								for (int j = 0; j < size; j++) {
									NetPlayData netPlayData = new NetPlayData();
									JSONObject play = playListJSON.getJSONObject(j);
									netPlayData.name = play.optString("name");
									netPlayData.pic = play.optString("pic");
									netPlayData.url = play.optString("url");
									netPlayData.videoPath = play.optString("video");
									// Each source gets play type 2 and takes its episode's name as
									// title. For example, episode "Ep 3" with two sources yields
									// two entries, both titled "Ep 3".
									netPlayData.playType = 2;
									netPlayData.title = jishuData.name;
									netPlayDatas.add(netPlayData);
								}
								jishuData.netPlayDatas = netPlayDatas;
							}
						}
						jishuDatas.add(jishuData);
					}
					// The list reaches the target only after every episode has parsed, so a
					// JSONException midway leaves the target untouched.
					data.setVideos(jishuDatas);
				}
				msg = null;
			} else {
				// An error reply lacking msg throws here and yields "parseErr", which is reported
				// as status 1.
				msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
		}

		return msg;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Arguments: context, target VodProgramData, programId, labelId as a Long, first, count. A
		// labelId passed as an Integer fails the cast.
		Context context = (Context) params[0];
		String programId = (String) params[2];
		long labelId = (Long) params[3];
		int first = (Integer) params[4];
		int count = (Integer) params[5];
		
		String data = generateRequest(programId, labelId, first, count);
		// 0 means the request was not built, 1 a bad reply, 2 success, 3 no reply, and 4 a server
		// message kept in errMsg.
		int status = 0;
		if (null != data) {
			String result = NetUtils.execute(context, data, null);
			if (null == result) {
				status = 3;
			} else {
				VodProgramData programVideoData = (VodProgramData) params[1];
				String msg = parse(programVideoData, result);
				if (null == msg) {
					status = 2; // success
				} else if ("parseErr".equals(msg)) {
					status = 1; // parseError
				} else {
					errMsg = msg;
					status = 4;
				}
			}
		} else {
			status = 0; // request error
		}

		return status;
	}
}
