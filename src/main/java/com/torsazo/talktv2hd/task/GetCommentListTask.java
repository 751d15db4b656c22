/*
 * Loads a page of comments for a topic and turns each JSON talk into a CommentData, embedding a
 * copy of the original talk when the item is a forward. doInBackground unpacks the caller's
 * arguments, builds the body with generateRequest, posts it through NetUtils.execute, and lets
 * parse append the results to the caller's list. It returns 0 if no body was built, 3 if the
 * network returns null, 2 on success, 1 on a parse failure, or 4 with errMsg set when the server
 * reports an error. Every parsed reply that carries a jsession overwrites the one in UserNow.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.CommentData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 评论列表请求
 */
public class GetCommentListTask extends BaseTask<ArrayList<CommentData>>{

	public GetCommentListTask(NetConnectionListenerNew listener, String method, boolean isLoadMore){
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object...params) {
		JSONObject req = new JSONObject();
		try {
			req.put("method", method);
			req.put("version", JSONMessageType.APP_VERSION);
			req.put("client", 10);
			req.put("jsession", UserNow.current().jsession);
			long topicId = (Long) params[0];
			long cpId = (Long) params[1];
			int first = (Integer) params[2];
			int count = (Integer) params[3];
			req.put("topicId", topicId);
			if(cpId != 0){
				req.put("cpId", cpId);
			}
			req.put("first", first);
			req.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ArrayList<CommentData> data, String result) {
		String parseError = "parseErr";
		try {
			JSONObject response = new JSONObject(result);
			int errcode = 1;
			// No code key at all leaves errcode at 1, so the reply is handled as a server error.
			if(response.has("code")){
				errcode = response.getInt("code");
			}else if(response.has("errcode")){
				errcode = response.getInt("errcode");
			}else if(response.has("errorCode")){
				errcode = response.getInt("errorCode");
			}
			if(response.has("jsession")){
				UserNow.current().jsession = response.getString("jsession");
			}
			if(errcode == 0){
				JSONObject content = response.getJSONObject("content");
				// Both content and its talk array are required; if either is missing,
				// JSONException is caught below and the method returns parseErr.
				JSONArray talk = content.getJSONArray("talk");
				for(int i = 0; i < talk.length(); i++){
					JSONObject jobj = talk.getJSONObject(i);
					CommentData c = new CommentData();
					c.talkId = jobj.optInt("id");
					c.actionType = jobj.optInt("actionType");
					c.commentTime = jobj.optString("displayTime");
					// talkType 1 carries a photo path (prefixed with the media base) plus text,
					// type 4 carries only an audio URL, and every other type carries text with
					// audioURL set to empty.
					if(jobj.optInt("talkType") == 1){
						c.contentURL = "http://media.example/resource"+jobj.optString("photoUrl");
						c.content = jobj.optString("content");
					}else if(jobj.optInt("talkType") == 4){
						c.audioURL = jobj.optString("audioUrl");
					}else if(jobj.optInt("talkType") == 2){
						c.audioURL = "";
						c.content = jobj.optString("content");
					}
					else if(jobj.optInt("talkType") == 3){
						c.audioURL = "";
						c.content = jobj.optString("content");
					}
					else{
						c.audioURL = "";
						c.content = jobj.optString("content");
					}
					c.replyCount = jobj.optInt("replyCount");
					c.source = jobj.optString("source");
					c.talkType = jobj.optInt("talkType");
					// Only forwards (actionType 1) read rootTalk, forwardCount and forwardId.
					if(jobj.optInt("actionType") == 1){//转发
						if(!jobj.isNull("rootTalk") && jobj.has("rootTalk")){
							CommentData rootC = new CommentData();
							JSONObject rootTalk = jobj.optJSONObject("rootTalk");
							if(rootTalk.has("id")){
								// An id of 0 leaves rootC with its default fields, but it is still
								// attached below with hasRootTalk set to true.
								if(rootTalk.optInt("id") != 0){//未被删除
									rootC.commentTime = rootTalk.optString("displayTime");
									rootC.forwardCount = rootTalk.optInt("forwardCount");
									rootC.userName = rootTalk.optJSONObject("user").optString("name");
									rootC.replyCount = rootTalk.optInt("replyCount");
									rootC.source = rootTalk.optString("source");
									rootC.topicID = rootTalk.optLong("rootId");
									rootC.talkId = rootTalk.optInt("id");
									
									String url_base= "http://media.example/resource";
									rootC.userURL = url_base+rootTalk.optJSONObject("user").optString("pic");
									rootC.isAnonymousUser = rootTalk.optJSONObject("user").optInt("isAnonymousUser");
									rootC.talkType = rootTalk.optInt("talkType");
									if(rootC.talkType == 1){
										rootC.contentURL = url_base+rootTalk.optString("photoUrl");
										rootC.content = rootTalk.optString("content");
									}
									else if(rootC.talkType == 4){//语音评论
										rootC.audioURL = rootTalk.optString("audioUrl");
									}
									else{
										rootC.content = rootTalk.optString("content");
									}
								}
							}else{//原评论已被删除
								c.isDeleted = true;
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
						c.forwardCount = jobj.optInt("forwardCount");
						c.forwardId = jobj.optInt("forwardId");

					}else{
						c.hasRootTalk = false;
					}
					c.userName = jobj.optJSONObject("user").optString("name");
					String url_base= "http://media.example/resource";
					c.userURL = url_base+jobj.optJSONObject("user").optString("pic");
					c.userId = jobj.optJSONObject("user").optInt("id");
					c.isAnonymousUser = jobj.optJSONObject("user").optInt("isAnonymousUser");
					data.add(c);
				}
				return null;
			}else{
				// optString yields an empty string when msg is missing, so the caller gets status
				// 4 with an empty errMsg instead of a parse error.
				return response.optString("msg");
			}
		} catch (JSONException e) {
		}
		return parseError;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Integer req = 0;
		Context context = (Context) params[0];
		long topicId = (Long) params[2];
		long cpId = (Long) params[3];
		int first = (Integer) params[4];
		int count = (Integer) params[5];
		String req_body = generateRequest(topicId, cpId, first, count);
		if(req_body != null){
			String ret = NetUtils.execute(context, req_body, null);
			if(ret == null){
				req = 3;
				return req;
			}else{
				@SuppressWarnings("unchecked")
				ArrayList<CommentData> commentData = (ArrayList<CommentData>) params[1];
				String result = parse(commentData, ret);
				if(result == null){
					req = 2;
					return req;
				}else if("parseErr".equals(result)){
					req = 1;
					return req;
				}else{
					errMsg = result;
					req = 4;
					return req;
				}
			}
			
		}
		return req;
	}
	
}
