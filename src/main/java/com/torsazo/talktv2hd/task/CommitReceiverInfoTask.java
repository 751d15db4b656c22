/*
 * Submits a receiver's name, address, phone and optional remark for one userGoodsId. The request
 * carries the current session and user id from UserNow and goes to a fixed endpoint. The
 * response's code and msg are stored in fields, which onPostExecute reports to the listener.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torsazo.talktv2hd.data.ReceiverInfo;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.ConvertToUnicode;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitReceiverInfoTask extends AsyncTask<Object, Void, String> {
	long userGoodsId;

	/**
	 * These default to failure, and they are what gets reported when no response arrives.
	 */
	private int code = 1;
	private String msg = "网络繁忙，请稍后重试";
	NetConnectionListenerNew listener;
	ReceiverInfo info;
	Context context;

	public CommitReceiverInfoTask(Context context, NetConnectionListenerNew l,
			long id, ReceiverInfo info) {
		this.context = context;
		userGoodsId = id;
		this.info = info;
		listener = l;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null)
			listener.onNetBegin("commitReceiverInfo", false);
	}

	@Override
	protected String doInBackground(Object... param) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("method", "submitAddress");
			obj.put("version", "2.6.0");
			obj.put("client", "1");
			obj.put("jsession", UserNow.current().jsession);
			obj.put("userId", UserNow.current().userID);
			obj.put("userGoodsId", userGoodsId);
			// Name, address and remark go through ConvertToUnicode; phone is sent unchanged.
			obj.put("realName",
					ConvertToUnicode.AllStrTOUnicode(info.name));
			obj.put("address",
					ConvertToUnicode.AllStrTOUnicode(info.address));
			obj.put("phone", info.phone);
			// The "remarks" key is omitted entirely when the remark is null or empty.
			if (!TextUtils.isEmpty(info.remark))
				obj.put("remarks",
						ConvertToUnicode.AllStrTOUnicode(info.remark));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = NetUtils.execute(context, obj.toString(),
				"http://server.example/clientProcess.do");
		// The returned msg is unused downstream; onPostExecute reads the code and msg fields
		// instead.
		parse(ret);
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null)
			listener.onNetEnd(code, msg, "commitReceiverInfo", false);
	}

	private void parse(String json) {
		// no response on network failure; keep code and message as error
		if (json == null) {
			return;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			// A reply without "code" counts as failure (1). A reply without "msg" replaces the
			// default message with an empty string.
			code = obj.optInt("code", 1);
			msg = obj.optString("msg", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
