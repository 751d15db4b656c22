/*
 * Builds the reply request from the talkId and content held in CommentData.current(). These are
 * read when make() runs, so that object must be filled first.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.CommentData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复评论：被回复的评论id和内容取自 CommentData.current()
 */
public class ReplyAddRequest extends JSONRequest {

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "replyAdd");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("talkId", CommentData.current().talkId);
			jo.put("content", CommentData.current().content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
