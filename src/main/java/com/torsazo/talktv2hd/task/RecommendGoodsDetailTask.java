/*
 * Loads the details of one exchangeable item, keyed by good.hotGoodsId, and fills that same
 * ExchangeGood object in place. doInBackground builds the request and posts it to a fixed
 * endpoint. parse records the server's code and msg in fields, which onPostExecute passes to the
 * listener. Unlike the tasks that use integer result codes, the listener here receives the
 * server's own code: 0 means success, and 1 remains when there was no reply or the JSON could not
 * be read.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

// 推荐商品详情
public class RecommendGoodsDetailTask extends AsyncTask<Object, Void, String> {

	Context context;
	ExchangeGood good;
	/**
	 * Starts at 1 and stays 1 if NetUtils returns null or the reply fails to parse before the code
	 * is read.
	 */
	private int code = 1;
	/**
	 * Stays null when there is no reply; when the reply omits msg it becomes "".
	 */
	private String msg;
	NetConnectionListenerNew listener;

	public RecommendGoodsDetailTask(Context context,
			NetConnectionListenerNew listener, ExchangeGood good) {
		super();
		this.context = context;
		this.good = good;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin("recommendGoodsDetail",
					false);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		JSONObject object = new JSONObject();
		try {
			object.put("method", "recommendGoodsDetail");
			object.put("version", "2.6.0");
			object.put("client", "1");
			object.put("jsession", UserNow.current().jsession);
			// good must be non-null. A JSONException while building is only printed, and the
			// request is still sent with whatever keys were put.
			object.put("hotGoodsId", good.hotGoodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = NetUtils.execute(context, object.toString(),
				"http://media.example/clientProcess.do");
		if (result != null) {
			parse(result);
		}
		// onPostExecute ignores this return value and reads the code and msg fields instead.
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.onNetEnd(code, msg,
					"recommendGoodsDetail", false);
		}
	}

	private void parse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// Missing keys fall back to code 1 and an empty message.
			code = obj.optInt("code", 1);
			msg = obj.optString("msg", "");
			if (code == 0) {
				// If content or hotGoods is missing, the JSONException is caught after code was
				// already set to 0. The listener then gets 0 with good unchanged.
				obj = obj.getJSONObject("content").getJSONObject("hotGoods");
				good.id = obj.optInt("goodsId", 0);
				String pic = obj.optString("picDetail", "");
				// The detail picture path is built as the fixed prefix, then the pic value, then
				// the "b.jpg" suffix.
				good.picDetail = "http://media.example/resource/" + pic + "b.jpg";
				good.name = obj.optString("name", "");
				good.type = obj.optInt("goodsType", 0);
				good.point = obj.optInt("point", 0);
				good.count = obj.optInt("remainingQty", 0);
				good.intro = obj.optString("intro", "");
				good.exchangeIntro = obj.optString("exchangeIntro", "");
				String time = obj.optString("currentTime", "");
				// Timestamps are cut to at most 19 characters and dashes become slashes.
				// currentTime needs at least 16 characters and start and end times at least 10;
				// shorter values are kept exactly as received. For example, a 12-character
				// startTime keeps all 12 characters with slashes, while a 12-character currentTime
				// is left unchanged.
				if (time.length() >= 16) {
					time = time.substring(0, Math.min(19, time.length())).replaceAll("-", "/");
				}
				good.currentTime = time;
				time = obj.optString("startTime", "");
				if (time.length() >= 10) {
					time = time.substring(0, Math.min(19, time.length())).replaceAll("-", "/");
				}
				good.startTime = time;

				time = obj.optString("endTime", "");
				if (time.length() >= 10) {
					time = time.substring(0, Math.min(19, time.length())).replaceAll("-", "/");
				}
				good.endTime = time;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
