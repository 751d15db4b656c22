/*
 * Sends a new name, signature and gender for the current user, and on success copies the values
 * the server accepted into UserNow. doInBackground passes params 1 to 3 to generateRequest in that
 * order, and passes UserNow.current() as the object parse fills.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改我的资料；成功后 UserNow 的 name、signature、gender 取服务器返回的值
 * Params: Context, String name, String signature, Integer gender. Status 2 = saved.
 */
public class ModifyUserInfoTask extends BaseTask<UserNow> {

	public ModifyUserInfoTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "userInfoModify", isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(params[1], params[2], params[3]), UserNow.current());
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			header(jo, JSONMessageType.APP_VERSION);
			// The casts are a precondition: name and signature must be Strings and gender an
			// Integer, or a ClassCastException is thrown.
			jo.put("name", (String) params[0]);
			jo.put("signature", (String) params[1]);
			jo.put("gender", (Integer) params[2]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(UserNow data, String response) {
		String msg = "parseErr";
		try {
			JSONObject jAData = new JSONObject(response);
			if (ResultParser.code(jAData) == 0) {
				JSONObject content = jAData.getJSONObject("content");
				// getString makes name required. A reply without it throws before any field is
				// set, so UserNow keeps its old values and the result is "parseErr".
				data.name = content.getString("name");
				data.signature = content.optString("signature");
				data.gender = content.optInt("gender");
				msg = null;
			} else {
				msg = jAData.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
