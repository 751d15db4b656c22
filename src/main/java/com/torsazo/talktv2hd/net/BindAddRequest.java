/*
 * Builds the account-binding request for third-party type ClientData.SINA, using the token and
 * user id held statically in SinaData. Those values are read when make() runs, so SinaData has to
 * be filled beforehand.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2.bean.SinaData;
import com.torsazo.talktv2hd.data.ClientData;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定新浪微博账号：token 与微博用户id 取自 SinaData
 */
public class BindAddRequest extends JSONRequest {
	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "bindUser");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("thirdType", ClientData.SINA);
			jo.put("thirdToken", SinaData.accessToken);
			jo.put("thirdUserId", SinaData.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
