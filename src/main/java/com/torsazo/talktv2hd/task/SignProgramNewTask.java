/*
 * Signs in to a programme. The request holds only programId, and BaseTask's parseStatus judges the
 * reply without touching the ProgramData. The method name is supplied by the caller rather than
 * fixed.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ProgramData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;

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
			header(req, JSONMessageType.APP_VERSION);
			req.put("programId", params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ProgramData data, String response) {
		return parseStatus(response);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// params[2] is the programme id used for the request and params[1] is the ProgramData
		// handed to run, the reverse of their order in the call.
		return run((Context) params[0], generateRequest(params[2]), params[1]);
	}
}
