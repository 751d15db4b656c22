/*
 * Asks whether a third-party account is bound and records the answer in the shared UserNow object.
 * execute takes the Context, an Integer third-party type, the token and the third-party user id
 * string. On success isBind is set, and when it equals 1 the client list and user id and name are
 * replaced from the reply. Results use the codes 0 to 4 as in the other tasks.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ClientData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>第三方账号绑定信息 的task</p>
 */
public class ThirdBindInfoTask extends BaseTask<UserNow> {

	public ThirdBindInfoTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object[] params) {
		Integer result = 0;
		Context context = (Context) params[0];
		// Unboxing a null Integer here throws a NullPointerException.
		int thirdType = (Integer) params[1];
		String thirdToken = (String) params[2];
		String thirdUserId = (String) params[3];
		String requestJson = generateRequest(thirdType, thirdToken, thirdUserId);
		
		if (null != requestJson) {
			String resultStr = NetUtils.execute(context, requestJson, null);
			if (null == resultStr) {
				// 网路超时或连接中断
				result = 3;
			} else {
				// Parsing writes straight into the UserNow singleton, which other code reads.
				String errmsg = parse(UserNow.current(), resultStr);
				if (null == errmsg) {
					result = 2;
				} else if ("parseErr".equals(errmsg)) {
					// JSON 解析错误
					result = 1;
				} else {
					errMsg = errmsg;
					// 服务器返回错误
					result = 4;
				}
			}
		}
		return result;
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jsonRequest = new JSONObject();
		int thirdType = (Integer) params[0];
		String thirdToken = (String)params[1];
		String thirdUserId  = (String)params[2];
		try {
			jsonRequest.put("method", method);
			jsonRequest.put("version", JSONMessageType.APP_VERSION);
			jsonRequest.put("client", 10);
			jsonRequest.put("jsession", UserNow.current().jsession);			
			jsonRequest.put("thirdType", thirdType);
			jsonRequest.put("thirdToken", thirdToken);
			jsonRequest.put("thirdUserId",thirdUserId);
			return jsonRequest.toString();			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String parse(UserNow unow, String json) {
		// Stays "parseErr" for any JSONException, which the empty catch swallows.
		String message = "parseErr";
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			int code = 1;
			if (jsonObject.has("code")) {
				code = jsonObject.getInt("code");
			} else if (jsonObject.has("errcode")) {
				code = jsonObject.getInt("errcode");
			} else if (jsonObject.has("errorCode")) {
				code = jsonObject.getInt("errorCode");
			}
			
			if (jsonObject.has("jsession")) {
				// Writes to UserNow.current() rather than unow, which is the same object for this
				// task's call.
				UserNow.current().jsession = jsonObject.getString("jsession");
			}
			
			if (0 == code) {
				JSONObject content = jsonObject.getJSONObject("content");
				// A missing isBind reads as 0, which counts as unbound, and no further fields are
				// read.
				unow.isBind = content.optInt("isBind"); // 第三方是否已经绑定

				/** 绑定过去获取客户端数据，用户信息数据 */
				if (unow.isBind == 1) {
					// When bound, both "client" and "user" objects are required. If one is
					// missing, the result is "parseErr" even though isBind is already set.
					JSONObject clientObj = content.getJSONObject("client");
					ClientData client = new ClientData();
					client.id = clientObj.optLong("id");
					client.userId = clientObj.optString("userId");
					client.token = clientObj.optString("token");
					client.type = clientObj.optInt("type");
					client.expire = clientObj.optString("validTime");
					ArrayList<ClientData> clients = new ArrayList<ClientData>();
					clients.add(client);
					// Replaces the whole client list with this single record.
					unow.setClients(clients);

					// 获取用户个人信息
					JSONObject userInfoObj = content.getJSONObject("user");
					// Set from the client record's id, not from the thirdUserId request parameter;
					// for example, id 42 becomes "42".
					unow.thirdUserId = client.id + "";
					unow.userID = userInfoObj.optInt("id");
					unow.name = userInfoObj.optString("name");
				}
				// Success holds whether or not the account is bound, so isBind 0 still yields
				// result 2.
				message = null;
			} else {
				message = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
		}
		return message;
	}
	
}
