/*
 * Redeems one hot goods item over an encrypted channel and reports the outcome through the
 * listener. The constructor keeps the item. doInBackground takes the key as its only parameter,
 * encrypts the request body with it, and sends the body with the user id and the key. parse stores
 * code and msg on the task and writes the user-goods id and type into the item. onPostExecute
 * reads those fields, not the returned string, so they carry the result from the worker thread to
 * the UI thread.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import comsumavision.utils.ExchangeSecureUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsTask extends AsyncTask<Object, Void, String>{
	Context context;
	NetConnectionListenerNew listener;
	ExchangeSecureUtils exchangeSecureUtils;
	ExchangeGood good;
	/**
	 * Stays 1 when no reply arrives or it cannot be parsed, so the listener then sees a failure
	 * with msg still null.
	 */
	private int code = 1;
	private String msg;

	public ExchangeGoodsTask(Context context, 
			NetConnectionListenerNew listener, 
			ExchangeGood good){
		this.context = context;
		this.good = good;
		this.listener = listener;
		exchangeSecureUtils = new ExchangeSecureUtils();
	}
	
	
	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin("exchangeGoods", false);
		}
	}

	
	
	@Override
	protected String doInBackground(Object... params) {
		
		JSONObject jj = new JSONObject();
		// The key must be a String in params[0].
		String skey = (String)params[0];
		
		try {
			jj.put("method", "exchangeGoods");
			jj.put("version", "2.6.0");
			jj.put("client", "1");
			jj.put("jsession", UserNow.current().jsession);
			jj.put("hotGoodsId", good.hotGoodsId);
			jj.put("userId", UserNow.current().userID);
			jj.put("useDiamond", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The same key encrypts the body here and is also passed to executeEncrypt below.
		String data = exchangeSecureUtils.textEncrypt(jj.toString(), skey);
		
		String result = NetUtils.executeEncrypt(context, 
				data, 
				"http://api.example/clientProcess.do", 
				"" + UserNow.current().userID, 
				skey);
		
		if(!TextUtils.isEmpty(result)){
			parse(result);
		}
		
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.onNetEnd(code, msg, "exchangeGoods", false);
		}
	}

	private void parse(String result){
		try {
			JSONObject obj = new JSONObject(result);
			// A missing code defaults to 1 and a missing msg to an empty string.
			code = obj.optInt("code", 1);
			msg = obj.optString("msg", "");
			if(code == 0){
				JSONObject content = obj.getJSONObject("content");
				// getJSONObject throws when content or userGoods is absent. The catch then leaves
				// code at 0 and the item unchanged.
				JSONObject userGoodsObj = content.getJSONObject("userGoods");
				good.userGoodsId = userGoodsObj.optInt("id", 0);
				good.type = userGoodsObj.optInt("goodsType", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
	}

}
