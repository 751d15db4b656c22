/*
 * Claims one goods item from an activity for the current user and writes the granted user-goods id
 * and type into the item given to the constructor. doInBackground expects two boxed Long params,
 * activity id then goods id, and posts a plain request. parse stores code and msg in fields that
 * onPostExecute passes to the listener.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchActivityGoodsTask extends AsyncTask<Object, Void, String> {

	Context mContext;
	NetConnectionListenerNew listener;
	private String msg;
	/**
	 * Starts at 1, so an empty or missing reply reaches the listener as a failure with msg null.
	 */
	private int code = 1;
	private ExchangeGood mExchangeGood;

	public FetchActivityGoodsTask(Context context,
			NetConnectionListenerNew listener, ExchangeGood exchangeGood) {
		this.mContext = context;
		this.listener = listener;
		this.mExchangeGood = exchangeGood;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin("fetchActivityGoods", false);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		// Both params must be Long objects; an Integer throws ClassCastException on the background
		// thread.
		long activityId = (Long) params[0];
		long goodsId = (Long) params[1];
		JSONObject object = new JSONObject();

		try {
			object.put("method", "fetchActivityGoods");
			object.put("version", "2.6.0");
			object.put("client", "1");
			object.put("jsession", UserNow.current().jsession);
			object.put("userId", UserNow.current().userID);
			object.put("activityId", activityId);
			object.put("goodsId", goodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = NetUtils.execute(mContext, object.toString(),
				"http://api.example/clientProcess.do");
		// no response on network failure; keep code as error
		if (!TextUtils.isEmpty(result)) {
			parse(result);
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.onNetEnd(code, msg, "fetchActivityGoods", false);
		}
	}

	private void parse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// An absent code counts as 1, and an absent msg becomes an empty string.
			code = obj.optInt("code", 1);
			msg = obj.optString("msg", "");
			if (code == 0) {
				// The opt lookups let a success reply without content or userGoods through,
				// keeping code at 0 and leaving the item untouched.
				JSONObject content = obj.optJSONObject("content");
				if (content != null) {
					JSONObject userGoodsObj = content.optJSONObject("userGoods");
					if (userGoodsObj != null) {
						// Missing id or goodsType inside userGoods store 0.
						mExchangeGood.userGoodsId = userGoodsObj.optLong("id", 0);
						mExchangeGood.type = userGoodsObj.optInt("goodsType", 0);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
