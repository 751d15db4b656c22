/*
 * Exchanges a number of diamonds through an encrypted request and fills an ExchangeData with the
 * resulting balances and status. doInBackground reads its args as Context, ExchangeData, exchange
 * type, diamond count, key and optional password. It builds the JSON with generateRequest,
 * encrypts it with the key and sends it with the user id and the key. It then turns parse's null,
 * "parseErr" or server message into an integer code. parse also refreshes the shared session token
 * whenever the reply carries one.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.text.TextUtils;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.data.ExchangeData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import comsumavision.utils.ExchangeSecureUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeVirtualTask extends BaseTask<ExchangeData> {
	ExchangeSecureUtils exchangeSecureUtils = new ExchangeSecureUtils();

	public ExchangeVirtualTask(NetConnectionListenerNew listener,
			String method, boolean isMore) {
		super(listener, method, isMore);
	}

	@Override
	public String generateRequest(Object... args) {
		JSONObject jj = new JSONObject();
		// Callers pass type, count and password in this order, and the first two must be boxed
		// Integers.
		int exchageType = (Integer) args[0];
		int digCount = (Integer) args[1];
		String pwd = (String)args[2];
		try {
			jj.put("method", this.method);
			jj.put("version", JSONMessageType.APP_VERSION_NEW);
			jj.put("client", 1);
			jj.put("jsession", UserNow.current().jsession);
			jj.put("userId", UserNow.current().userID);
			jj.put("exchageType", exchageType);
			// The password is added as "comm" only for type 2 and only when it is non-empty; other
			// types ignore it.
			if(exchageType == 2){
				if(!TextUtils.isEmpty(pwd)){
					jj.put("comm", pwd);
				}
			}
			jj.put("diamondCount",digCount);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jj.toString();
	}

	@Override
	public String parse(ExchangeData data, String result) {
		String msg = "parseErr";
		try {
			JSONObject jo_all = new JSONObject(result);
			// A reply without any of the three code keys counts as failed.
			int code = 1;
			if (jo_all.has("code")) {
				code = jo_all.getInt("code");
			} else if (jo_all.has("errcode")) {
				code = jo_all.getInt("errcode");
			} else if (jo_all.has("errorCode")) {
				code = jo_all.getInt("errorCode");
			}
			if (jo_all.has("jsession")) {
				UserNow.current().jsession = jo_all.getString("jsession");
			}
			if (code == 0) {
				JSONObject jo = jo_all.getJSONObject("content");
				// The opt reads fall back to false or 0, so content that lacks these keys still
				// counts as success.
				data.diamondEnough = jo.optBoolean("diamondEnough");
				data.success = jo.optBoolean("success");
				data.point = jo.optInt("point");
				data.diamond = jo.optInt("diamond");
				data.show = jo.optInt("show");
				// -1 marks an absent showResult, and any value other than 0 or 1 leaves ushowMsg
				// as it was.
				int ushowResult = jo.optInt("showResult",-1);
				if(ushowResult==0){
					data.ushowMsg = "兑换成功";
				}else if(ushowResult==1){
					data.ushowMsg = "兑换稍后成功";
				}
				msg = null;
			} else {
				// A failure reply without "msg" throws and ends as "parseErr".
				msg = jo_all.getString("msg");
			}
		} catch (JSONException e1) {
		}
		return msg;
	}

	@Override
	protected Integer doInBackground(Object... args) {
		Context c = (Context) args[0];
		// Results are 0 when no request was built, 3 when there is no reply, 2 on success, 1 when
		// the reply cannot be parsed, and 4 on a server error, with errMsg set.
		Integer ireturn = 0;
		int exchageType = (Integer) args[2];
		int digCount = (Integer) args[3];
		String key = (String) args[4];
		String pwd = (String)args[5];
		String request = generateRequest(exchageType,digCount,pwd);
		String data = exchangeSecureUtils.textEncrypt(request,key);
		if (request != null) {
			String result = NetUtils.executeEncrypt(c, data,
					"http://api.example/clientProcess.do", "" + UserNow.current().userID, key);
			if (result == null) {
				ireturn = 3;
			} else {
				// The caller's ExchangeData in args[1] is filled in place, so it must not be null
				// when a reply arrives.
				ExchangeData exData = (ExchangeData) args[1];
				String msg = parse(exData, result);
				if (msg == null) {
					ireturn = 2;
				} else if ("parseErr".equals(msg)) {
					ireturn = 1;
				} else {
					errMsg = msg;
					ireturn = 4;
				}
			}
		}
		return ireturn;
	}
}
