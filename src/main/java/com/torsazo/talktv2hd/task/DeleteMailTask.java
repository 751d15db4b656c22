/*
 * Deletes a whole conversation with one user. The other side's id is fixed at construction, and
 * doInBackground builds the mailDelete body with it. The body is then sent through ResultTask's
 * parse helper with a fresh ResultParser.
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
 * 删除与一个用户的全部私信。Params: Context.
 * The listener gets "" on success, the server's msg on failure, or null when there is no response.
 */
public class DeleteMailTask extends ResultTask {

	private final long targetUserId;

	/** targetUserId: the other side of the conversation (MailData.sid). */
	public DeleteMailTask(NetConnectionListener listener, long targetUserId) {
		super(listener, "mailDelete");
		this.targetUserId = targetUserId;
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			// Only the other side's id is sent; the current user appears only through jsession.
			jo.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed build returns null, which the listener receives just like a missing
			// response.
			return null;
		}
		return parse(context, jo.toString(), new ResultParser());
	}
}
