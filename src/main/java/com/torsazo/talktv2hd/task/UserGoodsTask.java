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
 * 我的礼品：status 0 的放入未领取列表，已领取 (1) 与已过期 (2) 的放入已领取列表。
 * 监听者收到服务器 code (无应答或解析失败为 1)
 */
public class UserGoodsTask extends AsyncTask<Object, Void, String> {
	Context context;
	NetConnectionListenerNew listener;
	ArrayList<ExchangeGood> notReceived;
	ArrayList<ExchangeGood> received;
	private int code = 1;
	private String msg;

	public UserGoodsTask(Context context, NetConnectionListenerNew listener,
			ArrayList<ExchangeGood> notReceived, ArrayList<ExchangeGood> received) {
		this.context = context;
		this.listener = listener;
		this.notReceived = notReceived;
		this.received = received;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin("userGoodsList", false);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "userGoodsList");
			jo.put("version", "2.6.0");
			jo.put("client", "1");
			jo.put("jsession", UserNow.current().jsession);
			jo.put("userId", UserNow.current().userID);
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
			listener.onNetEnd(code, msg, "userGoodsList", false);
		}
	}

	private void parse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			code = obj.optInt("code", 1);
			msg = obj.optString("msg", "");
			if (code == 0) {
				JSONArray goods = obj.getJSONObject("content").getJSONArray("userGoods");
				for (int i = 0; i < goods.length(); i++) {
					JSONObject item = goods.getJSONObject(i);
					ExchangeGood good = new ExchangeGood();
					good.userGoodsId = item.optLong("id");
					good.id = item.optInt("goodsId");
					good.name = item.optString("name");
					good.pic = item.optString("pic");
					good.point = item.optInt("point");
					good.type = item.optInt("goodsType");
					good.status = item.optInt("status");
					if (good.status == 0) {
						notReceived.add(good);
					} else {
						received.add(good);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 1;
		}
	}
}
