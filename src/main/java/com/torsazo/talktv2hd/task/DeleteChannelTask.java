/*
 * Removes channels from the user's list. doInBackground passes the user id and the comma-separated
 * channel ids to generateRequest, and parseStatus reads only the reply's status. There is no data
 * object, so run gets null.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消我的频道：execute(Context, Integer userId, String channelIds)，id 以逗号分隔
 */
public class DeleteChannelTask extends BaseTask<Void> {

	public DeleteChannelTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "channelUserDelete", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			// The user id comes from execute here, whereas ChannelProgramUserTask reads it from
			// UserNow.
			req.put("userId", params[0]);
			req.put("channelIds", params[1]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(Void data, String response) {
		return parseStatus(response);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(params[1], params[2]), null);
	}
}
