package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改我的资料；成功后 UserNow 的 name、signature、gender 取服务器返回的值
 * Params: Context, String name, String signature, Integer gender. Status 2 = saved.
 */
public class ModifyUserInfoTask extends BaseTask<UserNow> {

	public ModifyUserInfoTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "userInfoModify", isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Context context = (Context) params[0];
		String request = generateRequest(params[1], params[2], params[3]);
		if (request == null) {
			return 0;
		}
		String result = NetUtils.execute(context, request, null);
		if (result == null) {
			return 3;
		}
		String msg = parse(UserNow.current(), result);
		if (msg == null) {
			return 2;
		} else if ("parseErr".equals(msg)) {
			return 1;
		}
		errMsg = msg;
		return 4;
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("name", (String) params[0]);
			jo.put("signature", (String) params[1]);
			jo.put("gender", (Integer) params[2]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(UserNow data, String response) {
		String msg = "parseErr";
		try {
			JSONObject jAData = new JSONObject(response);
			int errCode = 1;
			if (jAData.has("code")) {
				errCode = jAData.getInt("code");
			} else if (jAData.has("errcode")) {
				errCode = jAData.getInt("errcode");
			} else if (jAData.has("errorCode")) {
				errCode = jAData.getInt("errorCode");
			}
			if (jAData.has("jsession")) {
				UserNow.current().jsession = jAData.getString("jsession");
			}
			if (errCode == 0) {
				JSONObject content = jAData.getJSONObject("content");
				data.name = content.getString("name");
				data.signature = content.optString("signature");
				data.gender = content.optInt("gender");
				msg = null;
			} else {
				msg = jAData.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
