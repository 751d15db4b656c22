/*
 * Loads the goods list for an activity's shake event and appends it to a list the caller owns.
 * doInBackground takes the Context, the activity id as a Long and the ArrayList<Good> to fill. It
 * sends the request from generateRequest and lets parse fill the list and return null, "parseErr"
 * or a server message. It turns that into an integer code, which onPostExecute passes to the
 * listener with errMsg.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.Good;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActivityShakeList extends AsyncTask<Object, Integer, Integer> {
	private NetConnectionListenerNew listener;
	/**
	 * Set only when the server returns its own message (result 4); otherwise the listener receives
	 * null.
	 */
	private String errMsg = null;
	private String method;

	public GetActivityShakeList(NetConnectionListenerNew listener, String method) {
		this.listener = listener;
		this.method = method;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin(method, false);
		}

	}

	@Override
	protected Integer doInBackground(Object... params) {
		// 0 means no request was sent, 3 no reply, 2 success, 1 an unparseable reply, and 4 a
		// server error.
		Integer ireturn = 0;
		// 构造请求
		Context c = (Context) params[0];
		long activityId = (Long) params[1];
		String request = generateRequest(activityId);
		if (request != null) {
			String result = NetUtils.execute(c, request, null);
			if (result == null) {
				ireturn = 3;
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<Good> list = (ArrayList<Good>) params[2];
				String errmsg = parse(list, result);
				if (errmsg == null) {
					ireturn = 2;
				} else if ("parseErr".equals(errmsg)) {
					ireturn = 1;
				} else {
					errMsg = errmsg;
					ireturn = 4;
				}
			}
		}

		return ireturn;
	}

	/**
	 * Goods are appended without clearing the list, so reusing a list adds entries again. Goods
	 * added before a JSON error stay in it even though the result is "parseErr".
	 */
	private String parse(ArrayList<Good> list, String data) {
		// If the reply has none of the code keys it counts as failed.
		int code = 1;
		String errmsg;
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("code")) {
				code = jsonObject.getInt("code");
			} else if (jsonObject.has("errcode")) {
				code = jsonObject.getInt("errcode");
			} else if (jsonObject.has("errorCode")) {
				code = jsonObject.getInt("errorCode");
			}
			if (jsonObject.has("jsession")) {
				UserNow.current().jsession = jsonObject.getString("jsession");
			}
			if (code == 0) {
				JSONObject content = jsonObject.getJSONObject("content");
				// A success reply without "goods" still returns null and leaves the list
				// unchanged.
				if (content.has("goods")) {
					JSONArray Goods = content.getJSONArray("goods");
					for (int i = 0; i < Goods.length(); i++) {
						Good good = new Good();
						JSONObject g = Goods.getJSONObject(i);
						good.id = g.optLong("id");
						good.name = g.optString("name");
						// The relative pic path from the reply is prefixed with the resource base,
						// so "/a.png" becomes that base followed by "/a.png".
						good.pic = "http://api.example/resource"+g.optString("pic");
						list.add(good);
					}
				}
				errmsg = null;
			} else {
				errmsg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			errmsg = "parseErr";
			e.printStackTrace();
		}
		return errmsg;
	}

	private String generateRequest(long activityId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", method);
			jsonObject.put("version", JSONMessageType.APP_VERSION);
			// This request sends APP_VERSION and client 10, not the version and client values the
			// other tasks use.
			jsonObject.put("client", 10);
			jsonObject.put("jsession", UserNow.current().jsession);
			jsonObject.put("activityId", activityId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	protected void onPostExecute(Integer result) {

		super.onPostExecute(result);
		if (listener != null) {
			// The listener receives the integer code from doInBackground together with errMsg.
			listener.onNetEnd(result, errMsg, method, false);
		}

	}

}
