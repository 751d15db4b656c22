/*
 * Builds one of two requests, chosen by whether content is null. Null asks for the conversation
 * with targetUserId; any non-null text is sent to that user.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信会话 (MailTask)：只给对方id 时取与他的会话 (mailDetail)，带内容时发给他 (mailAdd)
 */
public class MailRequest extends JSONRequest {
	private final int targetUserId;
	private final String content;

	public MailRequest(int targetUserId) {
		this(targetUserId, null);
	}

	public MailRequest(int targetUserId, String content) {
		this.targetUserId = targetUserId;
		this.content = content;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			// For example, new MailRequest(7) gives mailDetail with no content key, while new
			// MailRequest(7, "") gives mailAdd with an empty content.
			jo.put("method", content == null ? "mailDetail" : "mailAdd");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("targetUserId", targetUserId);
			if (content != null) {
				jo.put("content", content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
