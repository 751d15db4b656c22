package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟礼品详情 (兑换码、使用说明、领取用户)，填入构造时给的 ExchangeGood。
 * 监听者收到服务器 code (无应答或解析失败为 1)
 */
public class VirtualGoodDetailTask extends AsyncTask<Object, Void, String> {
	Context context;
	NetConnectionListenerNew listener;
	ExchangeGood good;
	private int code = 1;
	private String msg;

	public VirtualGoodDetailTask(Context context, NetConnectionListenerNew listener, ExchangeGood good) {
		this.context = context;
		this.listener = listener;
		this.good = good;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin("virtualGoodDetail", false);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "virtualGoodDetail");
			jo.put("version", "2.6.0");
			jo.put("client", "1");
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", UserNow.current().userID);
			jo.put("userGoodsId", good.userGoodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = NetUtils.execute(context, jo.toString(), "http://media.example/clientProcess.do");
		if (result != null) {
			parse(result);
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.onNetEnd(code, msg, "virtualGoodDetail", false);
		}
	}

	private void parse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			code = obj.optInt("code", 1);
			msg = obj.optString("msg", "");
			if (code == 0) {
				JSONObject goods = obj.getJSONObject("content").getJSONObject("goods");
				good.name = goods.optString("name");
				good.point = goods.optInt("point");
				good.endTime = shortTime(goods.optString("endTime"));
				good.useIntro = goods.optString("useIntro");
				good.status = goods.optInt("status");
				good.code = goods.optString("code");
				JSONArray names = goods.optJSONArray("userNameList");
				good.userNameList = new ArrayList<String>();
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						good.userNameList.add(names.getString(i));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 1;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" → "yyyy/MM/dd HH:mm" */
	static String shortTime(String time) {
		if (time.length() >= 16) {
			time = time.substring(0, 16).replaceAll("-", "/");
		}
		return time;
	}
}
