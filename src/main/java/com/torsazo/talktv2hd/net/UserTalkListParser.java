/*
 * Turns a user's talk-list JSON response into CommentData objects and writes the results onto the
 * current UserNow session. The error code comes from whichever of code, errcode or errorCode
 * appears first, and any jsession is saved. On code 0 the comment count is stored and one
 * CommentData is built per talk, with a forwarded root talk attached when actionType is 1. The
 * list is handed to setOwnComments only when the current user is self. The returned string is
 * empty on success, the server msg on a nonzero code, or a fixed retry-later text on any JSON
 * error.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.CommentData;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTalkListParser extends JSONParser {

	@Override
	public String parse(String jsonResult) {
		String msg = "";
		JSONObject jAData;
		// Stays -1 when none of the three code keys exists, which sends the response to the msg
		// branch.
		int errCode = -1;
		try {
			jAData = new JSONObject(jsonResult);
			if (jAData.has("code")) {
				errCode = jAData.getInt("code");
			} else if (jAData.has("errcode")) {
				errCode = jAData.getInt("errcode");
			} else if (jAData.has("errorCode")) {
				errCode = jAData.getInt("errorCode");
			}
			// Read before the code check, so the session token is updated even when the request
			// failed.
			if (jAData.has("jsession")) {
				UserNow.current().jsession = jAData.getString("jsession");
			}
			if(errCode == 0){
				JSONObject jsonObject = jAData.getJSONObject("content");
				int talkCount = jsonObject.getInt("talkCount");
				UserNow.current().commentCount = talkCount;
				List<CommentData> lc = new ArrayList<CommentData>();
				// With a count of 0 the talk array is never read, and an empty list is stored.
				if(talkCount > 0) {
					JSONArray content = jsonObject.getJSONArray("talk");
					JSONObject item = null;
					for (int i = 0; i < content.length(); i++) {
						item = content.getJSONObject(i);
						CommentData c = new CommentData();
						c.talkId = item.optInt("id");
						c.actionType = item.optInt("actionType");
						c.commentTime = item.optString("displayTime");
						c.talkType = item.optInt("talkType");
						// Type 1 carries a photo plus text and type 4 carries only audio, leaving
						// content unset. Every other type gets empty audio and plain content.
						if(c.talkType == 1) {
							c.contentURL = item.optString("photoUrl");
							c.content = item.optString("content");
						} else if(c.talkType == 4) {
							c.audioURL = item.optString("audioUrl");
						} else if(c.talkType == 2) {
							c.audioURL = "";
							c.content = item.optString("content");
						} else if(c.talkType == 3) {
							c.audioURL = "";
							c.content = item.optString("content");
						} else {
							c.audioURL = "";
							c.content = item.optString("content");
						}
						c.topicID = item.optLong("topicId");
						c.replyCount = item.optInt("replyCount");
						c.forwardCount = item.optInt("forwardCount");
						c.source = item.optString("source");
						c.prog = item.optString("topicName");
						// An actionType of 1 marks a forward. The root talk is parsed only when
						// the key exists and is not JSON null.
						if(c.actionType == 1) {
							if(!item.isNull("rootTalk") && item.has("rootTalk")) {
								CommentData rootC = new CommentData();
								JSONObject rootTalk = item.getJSONObject("rootTalk");
								if(rootTalk.has("id")) {
									// A root id of 0 fills nothing, but the empty rootC is still
									// attached and hasRootTalk is set.
									if(rootTalk.optInt("id") == 0) {
									} else {
										rootC.commentTime = rootTalk.optString("displayTime");
										rootC.forwardCount = rootTalk.optInt("forwardCount");
										rootC.userName = rootTalk.optJSONObject("user").optString("name");
										rootC.replyCount = rootTalk.optInt("replyCount");
										rootC.source = rootTalk.optString("topicName");
										rootC.topicID = rootTalk.optLong("topicId");
										rootC.talkId = rootTalk.optInt("id");
										rootC.userURL = "http://tvfan.example/resource" + rootTalk.optJSONObject("user").optString("pic");
										rootC.isAnonymousUser = rootTalk.optJSONObject("user").optInt("isAnonymousUser");
										rootC.talkType = rootTalk.optInt("talkType");
										if(rootC.talkType == 1) {
											rootC.contentURL = rootTalk.optString("photoUrl");
											rootC.content = rootTalk.optString("content");
										} else if(rootC.talkType == 4) {
											rootC.audioURL = rootTalk.optString("audioUrl");
										} else {
											rootC.content = rootTalk.optString("content");
										}
									}
								} else {
									//该评论已经被删除,设置content为默认值
									c.isDeleted = true;
									// Blank every root field so that only the fixed deleted-notice
									// text below is shown.
									rootC.commentTime = "";
									rootC.forwardCount = 0;
									rootC.userName = "";
									rootC.replyCount = 0;
									rootC.source = "";
									rootC.objectName = "";
									rootC.topicID = 0;
									rootC.userURL = "";
									rootC.content = "此条评论已被原作者删除";
								}
								c.rootTalk = rootC;
								c.hasRootTalk = true;
							}
							c.forwardId = item.optInt("forwardId");
						} else {
							c.hasRootTalk = false;
						}
						// Strict getters here throw when user or name is missing, which abandons
						// the whole list and returns the retry-later text.
						c.userName = item.getJSONObject("user").getString(
								"name");
						c.userURL = "http://tvfan.example/resource"
								+ item.optJSONObject("user").optString("pic");
						c.userId = item.optJSONObject("user").optInt("id");
						c.isAnonymousUser = item.optJSONObject("user").optInt("isAnonymousUser");
						lc.add(c);
					}
				}
				
				// The count is always updated on success, but only the user's own profile keeps
				// the parsed list.
				if (UserNow.current().isSelf) {
					UserNow.current().setOwnComments(lc);
				}
			}else{
				msg = jAData.getString("msg");
			}
		} catch (JSONException e) {
			// Any JSON failure, including a missing msg key on an error response, ends up with
			// this fixed retry-later text.
			msg = "网络繁忙，请稍后重试";
			e.printStackTrace();
		}
		return msg;
	}

}
