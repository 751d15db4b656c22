/*
 * Loads the user's exchanged goods and splits them into two caller-owned lists by status.
 * parseContent receives the reply's content object and appends to the lists without clearing them.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼品：status 0 的放入未领取列表，已领取 (1) 与已过期 (2) 的放入已领取列表。
 * 监听者收到服务器 code (无应答或解析失败为 1)
 */
public class UserGoodsTask extends GoodsTask {
	ArrayList<ExchangeGood> notReceived;
	ArrayList<ExchangeGood> received;

	public UserGoodsTask(Context context, NetConnectionListenerNew listener,
			ArrayList<ExchangeGood> notReceived, ArrayList<ExchangeGood> received) {
		super(context, listener, "userGoodsList");
		this.notReceived = notReceived;
		this.received = received;
	}

	@Override
	protected void parseContent(JSONObject content) throws JSONException {
		JSONArray goods = content.getJSONArray("userGoods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject item = goods.getJSONObject(i);
			ExchangeGood good = new ExchangeGood();
			// This id is the user's own record, which VirtualGoodDetailTask later sends as
			// userGoodsId; goodsId is the catalogue id.
			good.userGoodsId = item.optLong("id");
			good.id = item.optInt("goodsId");
			good.name = item.optString("name");
			good.pic = item.optString("pic");
			good.point = item.optInt("point");
			good.type = item.optInt("goodsType");
			good.status = item.optInt("status");
			// Only status 0 goes to notReceived, and optInt gives 0 when status is missing. Every
			// other value, not only 1 and 2, goes to received.
			if (good.status == 0) {
				notReceived.add(good);
			} else {
				received.add(good);
			}
		}
	}
}
