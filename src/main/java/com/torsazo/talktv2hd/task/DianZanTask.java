/*
 * Sends a like or dislike for a programme. The method name comes from the caller, and the body
 * uses its own header instead of BaseTask.header. parseStatus reads only the reply's status, so
 * parse never writes to the NetPlayData passed to execute.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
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
			// The version is a fixed string here rather than JSONMessageType.APP_VERSION.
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
		return parseStatus(response);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// params[2] and params[3] become programSubId and evaluateType; params[1] is passed along
		// to parse unchanged.
		return run((Context) params[0], generateRequest(params[2], params[3]), params[1]);
	}
}
