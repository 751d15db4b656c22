/*
 * Requests an exchange key for the current user and stores it in the caller's EKeyData. The method
 * name comes from the constructor. The request always carries UserNow's userID under the
 * APP_VERSION_NEW header, and only Context and EKeyData are taken as params.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.EKeyData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取兑换密钥：execute(Context, EKeyData)，content.key 填入 EKeyData.key
 */
public class GetExchangeKeyTask extends BaseTask<EKeyData> {

	public GetExchangeKeyTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			header(jo, JSONMessageType.APP_VERSION_NEW);
			jo.put("userId", UserNow.current().userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(EKeyData data, String response) {
		// JSONExceptions are swallowed without printing, leaving this "parseErr" as the result.
		String msg = "parseErr";
		try {
			JSONObject jo = new JSONObject(response);
			if (ResultParser.code(jo) == 0) {
				// getString throws when key is missing, so a success reply without a key ends as
				// "parseErr" with data.key untouched.
				data.key = jo.getJSONObject("content").getString("key");
				msg = null;
			} else {
				msg = jo.getString("msg");
			}
		} catch (JSONException e) {
		}
		return msg;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(), params[1]);
	}
}
