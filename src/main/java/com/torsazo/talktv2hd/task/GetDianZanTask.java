/*
 * Asks the server whether the current user has liked or disliked a program and records the answer
 * as flags on a NetPlayData. doInBackground builds the request from the program id, sends it
 * through NetUtils.execute, and passes the reply to parse. It returns 0, 3, 2, 1 or 4 for no body,
 * no reply, success, parse failure and server error. A returned jsession overwrites the one in
 * UserNow.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 点赞详情  查询用户对节目的赞/踩情况
 */
public class GetDianZanTask extends BaseTask<NetPlayData> {
	private final String TAG = "checkProgramEvaluate";

	public GetDianZanTask(NetConnectionListenerNew listener, String method, boolean isLoadMore){
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object...params) {
		JSONObject req = new JSONObject();
		try {
			req.put("method", method);
			// Unlike the other tasks, this request sends client 1 and puts the device's imei in
			// phoneIdentify alongside the session.
			req.put("client", 1);
			req.put("version", "2.5.4");
			req.put("jsession", UserNow.current().jsession);
			req.put("phoneIdentify", UserNow.current().imei);
			req.put("programSubId", params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(NetPlayData data, String result) {
		String parseError = "parseErr";
		try {
			JSONObject response = new JSONObject(result);
			int errcode = 1;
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
				// evaluated is required; getBoolean throws when it is missing, so the reply counts
				// as a parse error.
				boolean evaluated = content.getBoolean("evaluated");
				if(evaluated){
					int type = content.getInt("evaluateType");
					// Only evaluateType 1 or 2 sets a flag, and any other type leaves both
					// untouched. The flags are only ever set to true here, so a reused NetPlayData
					// keeps any earlier true value.
					if(type == 1){//点赞
						data.isZan = true;
					}else if(type == 2){//点踩
						data.isCai = true;
					}
				}
				return null;
			}else{
				return response.getString("msg");
			}
		} catch (JSONException e) {
		}
		return parseError;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Integer req = 0;
		Context context = (Context) params[0];
		Integer programId = (Integer)params[2];
		String req_body = generateRequest(programId);
		if(req_body != null){
			String ret = NetUtils.execute(context, req_body, null);
			if(ret == null){
				req = 3;
				return req;
			}else{
				NetPlayData programVideoData = (NetPlayData) params[1];
				String result = parse(programVideoData, ret);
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
