package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ProgramData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目签到：execute(Context, ProgramData, Long programId)；成功后由调用方标记已签到
 */
public class SignProgramNewTask extends BaseTask<ProgramData> {

	public SignProgramNewTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			req.put("method", method);
			req.put("version", JSONMessageType.APP_VERSION);
			req.put("client", 10);
			req.put("jsession", UserNow.current().jsession);
			req.put("programId", params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ProgramData data, String response) {
		try {
			JSONObject json = new JSONObject(response);
			int code = 1;
			if (json.has("code")) {
				code = json.getInt("code");
			} else if (json.has("errcode")) {
				code = json.getInt("errcode");
			} else if (json.has("errorCode")) {
				code = json.getInt("errorCode");
			}
			if (json.has("jsession")) {
				UserNow.current().jsession = json.getString("jsession");
			}
			return code == 0 ? null : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		String request = generateRequest(params[2]);
		if (request == null) {
			return 0;
		}
		String response = NetUtils.execute((Context) params[0], request, null);
		if (response == null) {
			return 3;
		}
		String msg = parse((ProgramData) params[1], response);
		if (msg == null) {
			return 2;
		} else if ("parseErr".equals(msg)) {
			return 1;
		}
		errMsg = msg;
		return 4;
	}
}
