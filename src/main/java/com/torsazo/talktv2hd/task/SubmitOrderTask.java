/*
 * Submits an order for a pay rule and fills a caller-supplied Product with the name, intro, price
 * and order id from the reply. It builds on BaseTask<Product>, which supplies the method and
 * errMsg fields used here. execute takes the Context, the Product and the pay rule id string, in
 * that order. Results use the codes 0 to 4: build failure, parse error, success, no reply and
 * server error.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.suamvision.data.Product;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>提交订单</p>
 */
public class SubmitOrderTask extends BaseTask<Product> {

	public SubmitOrderTask(NetConnectionListenerNew listener, String method, boolean isLoadMore) {
		super(listener, method, isLoadMore);
	}
	
	@Override
	protected Integer doInBackground(Object[] params) {
		
		Integer result = 0; // 请求串生成失败
		
		Context context = (Context) params[0];
		// The third argument is sent as payRuleId.
		String goodIds = (String) params[2];
		String requestJson = generateRequest(goodIds);
		
		if (null != requestJson) {
			String resultStr = NetUtils.execute(context, requestJson, "http://media.example/clientProcess.do");
			if (null == resultStr) {
				// 网路超时或连接中断
				result = 3;
			} else {
				// The Product is cast only once a reply exists, so a wrong type there only fails
				// after the network call.
				Product product = (Product) params[1];
				String errmsg = parse(product, resultStr);
				if (null == errmsg) {
					result = 2;
				} else if ("parseErr".equals(errmsg)) {
					// JSON 解析错误
					result = 1;
				} else {
					errMsg = errmsg;
					// 服务器返回错误
					result = 4;
				}
			}
		}
		
		return result;
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jsonRequest = new JSONObject();
		String goodIds = (String) params[0];
		try {
			jsonRequest.put("method", method);
			jsonRequest.put("version", JSONMessageType.APP_VERSION_NEW);
			jsonRequest.put("client", 10);
			jsonRequest.put("jsession", UserNow.current().jsession);
			jsonRequest.put("userId", UserNow.current().userID);
			jsonRequest.put("payRuleId", goodIds);
			return jsonRequest.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public String parse(Product data, String json) {
		// Starts as "parseErr"; every JSONException lands in the empty catch and returns it,
		// giving result 1.
		String message = "parseErr";
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			// The code lookup order is the same as in the other tasks: code, errcode, then
			// errorCode, with 1 when none is present.
			int code = 1;
			if (jsonObject.has("code")) {
				code = jsonObject.getInt("code");
			} else if (jsonObject.has("errcode")) {
				code = jsonObject.getInt("errcode");
			} else if (jsonObject.has("errorCode")) {
				code = jsonObject.getInt("errorCode");
			}
			
			if (jsonObject.has("jsession")) {
				UserNow.current().jsession = jsonObject.getString("jsession");
			}
			
			if (0 == code) {
				// If content is missing, the exception is thrown before any Product field is
				// written, so the product stays unchanged.
				JSONObject jsonContent = jsonObject.getJSONObject("content");
				data.name = jsonContent.optString("name");
				data.body = jsonContent.optString("intro");
				data.price = jsonContent.optString("money");
				// A missing orderId leaves 0 in the product.
				data.orderId = jsonContent.optLong("orderId");
				message = null;
			} else {
				// When msg is missing, getString throws and the result stays "parseErr".
				message = jsonObject.getString("msg");
			}
			
		} catch (JSONException e) {
			
		}
		
		return message;
	}

}
