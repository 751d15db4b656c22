package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.data.ReceiverInfo;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实物礼品详情，填入 ExchangeGood；已提交的收货信息 (content.receiver) 填入 ReceiverInfo。
 * 监听者收到服务器 code (无应答或解析失败为 1)
 */
public class EntityGoodDetailTask extends AsyncTask<Object, Void, String> {
	Context context;
	NetConnectionListenerNew listener;
	ExchangeGood good;
	ReceiverInfo info;
	private int code = 1;
	private String msg;

	public EntityGoodDetailTask(Context context, NetConnectionListenerNew listener,
			ExchangeGood good, ReceiverInfo info) {
		this.context = context;
		this.listener = listener;
		this.good = good;
		this.info = info;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onNetBegin("entityGoodDetail", false);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "entityGoodDetail");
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
			listener.onNetEnd(code, msg, "entityGoodDetail", false);
		}
	}

	private void parse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			code = obj.optInt("code", 1);
			msg = obj.optString("msg", "");
			if (code == 0) {
				JSONObject content = obj.getJSONObject("content");
				JSONObject goods = content.getJSONObject("goods");
				good.name = goods.optString("name");
				good.point = goods.optInt("point");
				good.endTime = VirtualGoodDetailTask.shortTime(goods.optString("endTime"));
				good.count = goods.optInt("remainingQty");
				JSONObject receiver = content.optJSONObject("receiver");
				if (receiver != null) {
					info.name = receiver.optString("name");
					info.address = receiver.optString("address");
					info.phone = receiver.optString("phone");
					info.remark = receiver.optString("remark");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 1;
		}
	}
}
