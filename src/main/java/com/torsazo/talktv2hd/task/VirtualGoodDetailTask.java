/*
 * Fetches one exchanged good's details and writes them into the ExchangeGood given at
 * construction. putParams adds that good's userGoodsId to the request, so the id must be set
 * first, as UserGoodsTask does. parseContent then overwrites the fields from content.goods.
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
 * 虚拟礼品详情 (兑换码、使用说明、领取用户)，填入构造时给的 ExchangeGood。
 * 监听者收到服务器 code (无应答或解析失败为 1)
 */
public class VirtualGoodDetailTask extends GoodsTask {
	ExchangeGood good;

	public VirtualGoodDetailTask(Context context, NetConnectionListenerNew listener, ExchangeGood good) {
		super(context, listener, "virtualGoodDetail");
		this.good = good;
	}

	@Override
	protected void putParams(JSONObject jo) throws JSONException {
		jo.put("userGoodsId", good.userGoodsId);
	}

	@Override
	protected void parseContent(JSONObject content) throws JSONException {
		JSONObject goods = content.getJSONObject("goods");
		good.name = goods.optString("name");
		good.point = goods.optInt("point");
		good.endTime = shortTime(goods.optString("endTime"));
		good.useIntro = goods.optString("useIntro");
		good.status = goods.optInt("status");
		good.code = goods.optString("code");
		JSONArray names = goods.optJSONArray("userNameList");
		// A fresh list replaces any earlier one, so repeated calls don't pile up names. The list
		// is empty when userNameList is absent.
		good.userNameList = new ArrayList<String>();
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				good.userNameList.add(names.getString(i));
			}
		}
	}
}
