package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞/点踩：execute(Context, NetPlayData, Integer programSubId, Integer type)，type 1 赞、2 踩
 */
public class DianZanTask extends BaseTask<NetPlayData> {

	public DianZanTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			req.put("method", method);
			// Same envelope as GetDianZanTask: client 1, the device IMEI as phoneIdentify.
			req.put("client", 1);
			req.put("version", "2.5.4");
			req.put("jsession", UserNow.current().jsession);
			req.put("phoneIdentify", UserNow.current().imei);
			req.put("programSubId", params[0]);
			req.put("evaluateType", params[1]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(NetPlayData data, String response) {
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
		String request = generateRequest(params[2], params[3]);
		if (request == null) {
			return 0;
		}
		String response = NetUtils.execute((Context) params[0], request, null);
		if (response == null) {
			return 3;
		}
		String msg = parse((NetPlayData) params[1], response);
		if (msg == null) {
			return 2;
		} else if ("parseErr".equals(msg)) {
			return 1;
		}
		errMsg = msg;
		return 4;
	}
}
