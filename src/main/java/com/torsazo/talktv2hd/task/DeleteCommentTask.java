/*
 * Deletes one comment. The user and talk ids are fixed at construction, and doInBackground builds
 * the body itself rather than through a request class. It then sends the body with ResultTask's
 * parse helper and a fresh ResultParser.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除自己的一条评论。Params: Context.
 * The listener gets "" on success, the server's msg on failure, or null when there is no response.
 */
public class DeleteCommentTask extends ResultTask {

	private final int userId;
	private final String talkId;

	public DeleteCommentTask(NetConnectionListener listener, int userId, String talkId) {
		super(listener, "talkDetailDelete");
		this.userId = userId;
		this.talkId = talkId;
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		JSONObject jo = new JSONObject();
		try {
			// method is the name passed to super, so the body and the listener callbacks use the
			// same name.
			jo.put("method", method);
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", userId);
			jo.put("talkId", talkId);
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null here reaches the listener just like a missing response.
			return null;
		}
		return parse(context, jo.toString(), new ResultParser());
	}
}
