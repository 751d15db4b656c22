/*
 * Fetches one physical gift's details by good.userGoodsId and writes them into the ExchangeGood
 * and ReceiverInfo given at construction. The GoodsTask hooks add the id to the body through
 * putParams and read the reply's content object through parseContent.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.data.ReceiverInfo;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实物礼品详情，填入 ExchangeGood；已提交的收货信息 (content.receiver) 填入 ReceiverInfo。
 * 监听者收到服务器 code (无应答或解析失败为 1)
 */
public class EntityGoodDetailTask extends GoodsTask {
	ExchangeGood good;
	ReceiverInfo info;

	public EntityGoodDetailTask(Context context, NetConnectionListenerNew listener,
			ExchangeGood good, ReceiverInfo info) {
		super(context, listener, "entityGoodDetail");
		this.good = good;
		this.info = info;
	}

	@Override
	protected void putParams(JSONObject jo) throws JSONException {
		jo.put("userGoodsId", good.userGoodsId);
	}

	@Override
	protected void parseContent(JSONObject content) throws JSONException {
		// goods is required, so a missing key throws JSONException out of parseContent. receiver
		// is optional, and info is left untouched when it is absent.
		JSONObject goods = content.getJSONObject("goods");
		good.name = goods.optString("name");
		good.point = goods.optInt("point");
		good.endTime = shortTime(goods.optString("endTime"));
		// The remaining quantity is stored in count.
		good.count = goods.optInt("remainingQty");
		JSONObject receiver = content.optJSONObject("receiver");
		if (receiver != null) {
			info.name = receiver.optString("name");
			info.address = receiver.optString("address");
			info.phone = receiver.optString("phone");
			info.remark = receiver.optString("remark");
		}
	}
}
