/*
 * Loads the followed users' event feed and appends each event to the caller's list as EventData.
 * It reuses ProgramSearchTask.code, so a reply's jsession is saved to UserNow here too. parse
 * appends without clearing, and a missing event array means success with no items.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.EventData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * eventList: the latest events of the users the logged-in user follows, newest first.
 * execute(Context, ArrayList&lt;EventData&gt; filled on success); status codes as BaseTask.
 */
public class TrendListTask extends BaseTask<ArrayList<EventData>> {
	private static final String RESOURCE = "http://media.example/resource";
	private static final int COUNT = 30;

	public TrendListTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "eventList", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			req.put("first", 0);
			// Always asks for the first COUNT = 30 events, starting at offset 0.
			req.put("count", COUNT);
		} catch (JSONException e) {
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ArrayList<EventData> list, String response) {
		try {
			JSONObject reply = new JSONObject(response);
			if (ProgramSearchTask.code(reply) != 0) {
				return reply.getString("msg");
			}
			JSONArray events = reply.getJSONObject("content").optJSONArray("event");
			for (int i = 0; events != null && i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				EventData d = new EventData();
				d.id = e.optInt("id");
				d.userId = e.optInt("userId");
				d.userName = e.optString("userName");
				// userPicUrl is always prefixed, even when it is empty.
				d.userPicUrl = RESOURCE + e.optString("userPicUrl");
				d.eventTypeName = e.optString("eventTypeName");
				d.msgTemplate = e.optString("msgTemplate");
				d.objectType = e.optInt("objectType");
				d.objectId = e.optInt("objectId");
				d.objectName = e.optString("objectName");
				// An empty objectPicUrl stays empty instead of becoming the bare prefix, so
				// callers can test for no picture. For example "" stays "", while "/a.jpg" becomes
				// the prefix plus "/a.jpg".
				d.objectPicUrl = e.optString("objectPicUrl").length() == 0 ? "" : RESOURCE + e.optString("objectPicUrl");
				d.createTime = e.optString("createTime");
				list.add(d);
			}
			return null;
		} catch (JSONException e) {
			// Any JSON failure, including a missing content, ends as "parseErr", and events added
			// before the failure remain in the list.
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(), params[1]);
	}
}
