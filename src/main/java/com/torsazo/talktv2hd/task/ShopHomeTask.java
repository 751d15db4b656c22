/*
 * Fetches the points shop's hot-exchange list and appends each entry to the caller's list. The
 * request is only the envelope with the newer app-version type. doInBackground uses just the
 * context and the list.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.HotGoodsBean;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城热门兑换列表：execute(Context, List&lt;HotGoodsBean&gt;)，content.hotGoods[] 追加到列表
 */
public class ShopHomeTask extends BaseTask<List<HotGoodsBean>> {

	public ShopHomeTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "recommendGoodsList", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		return envelope(JSONMessageType.APP_VERSION_NEW);
	}

	@Override
	public String parse(List<HotGoodsBean> list, String response) {
		// Remains "parseErr" for any JSON failure, and the exception is not printed. This includes
		// a missing content or hotGoods, which here is an error and not an empty result.
		String msg = "parseErr";
		try {
			JSONObject jo = new JSONObject(response);
			if (ResultParser.code(jo) == 0) {
				JSONArray goods = jo.getJSONObject("content").getJSONArray("hotGoods");
				for (int i = 0; i < goods.length(); i++) {
					JSONObject item = goods.getJSONObject(i);
					HotGoodsBean bean = new HotGoodsBean();
					bean.id = item.optLong("id");
					bean.goodsId = item.optLong("goodsId");
					bean.name = item.optString("name");
					bean.pic = item.optString("pic");
					bean.point = item.optInt("point");
					// Beans already added stay in the list if a later item fails to parse.
					list.add(bean);
				}
				msg = null;
			} else {
				msg = jo.getString("msg");
			}
		} catch (JSONException e) {
		}
		return msg;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(), params[1]);
	}
}
