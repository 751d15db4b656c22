/*
 * Base for gift requests: subclasses add request keys in putParams and read a successful content
 * object in parseContent. onPreExecute reports the begin; doInBackground builds a fixed header
 * with the current user's jsession and userId, posts it to a fixed address and parses the reply.
 * onPostExecute then reports the code and msg fields that parse stored.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼品的请求 (version 2.6.0，带当前用户的 userId)。code 为 0 时 content 交给 parseContent；
 * 监听者收到服务器 code (无应答或解析失败为 1)
 */
public abstract class GoodsTask extends AsyncTask<Object, Void, String> {
	Context context;
	NetConnectionListenerNew listener;
	private final String method;
	/**
	 * Starts at 1, so a missing or unparsable reply reports 1.
	 */
	private int code = 1;
	private String msg;

	public GoodsTask(Context context, NetConnectionListenerNew listener, String method) {
		this.context = context;
		this.listener = listener;
		this.method = method;
	}

	/** 请求中 userId 之后的键 */
	protected void putParams(JSONObject jo) throws JSONException {
	}

	/** 成功应答的 content */
	protected abstract void parseContent(JSONObject content) throws JSONException;

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin(method, false);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
			jo.put("version", "2.6.0");
			jo.put("client", "1");
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", UserNow.current().userID);
			// A JSONException in the header or in putParams is only printed. The request is still
			// sent with the keys put before the failure.
			putParams(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = NetUtils.execute(context, jo.toString(), "http://media.example/clientProcess.do");
		if (result != null) {
			parse(result);
		}
		// msg stays null when there is no reply. onPostExecute ignores this return value and reads
		// the fields instead.
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.onNetEnd(code, msg, method, false);
		}
	}

	private void parse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			code = obj.optInt("code", 1);
			// optString defaults to "", so a reply without msg gives an empty message rather than
			// null.
			msg = obj.optString("msg", "");
			if (code == 0) {
				// If content is missing or parseContent throws, the catch resets code to 1 while
				// msg keeps the server's text.
				parseContent(obj.getJSONObject("content"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 1;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" → "yyyy/MM/dd HH:mm" */
	static String shortTime(String time) {
		// A 19-character time keeps its first 16 characters, with dashes turned into slashes,
		// which drops the seconds. Shorter strings are returned unchanged, and a null time throws
		// NullPointerException.
		if (time.length() >= 16) {
			time = time.substring(0, 16).replaceAll("-", "/");
		}
		return time;
	}
}
