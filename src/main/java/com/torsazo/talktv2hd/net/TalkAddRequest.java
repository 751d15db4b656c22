/*
 * Builds the JSON body of a talkAdd call that posts a comment to the topic fixed at construction,
 * with the text read from CommentData.current().
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.CommentData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论：内容取自 CommentData.current()；未登录时为匿名评论
 */
public class TalkAddRequest extends JSONRequest {
	private final String topicId;

	public TalkAddRequest(String topicId) {
		this.topicId = topicId;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "talkAdd");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("topicId", topicId);
			// The text is read when make() runs, not at construction, so it must be set in
			// CommentData before the request is built.
			jo.put("content", CommentData.current().content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
