/*
 * Finishes password recovery by sending the new password and the emailed check code for the login
 * name that ForgetInitTask left in UserNow.name. Only the reply's status is read, through
 * parseStatus; UserModify.current() is handed to run, but this parse writes nothing into it.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.user.UserModify;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：用验证码设置新密码
 * Params: Context, String newPassword, String checkCode.
 */
public class ForgetNewpsdTask extends BaseTask<UserModify> {

	public ForgetNewpsdTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "pwdReset", isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(params[1], params[2]), UserModify.current());
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			header(jo, JSONMessageType.APP_VERSION);
			// The name is read when the request is built, so UserNow.name must already hold the
			// account being recovered.
			jo.put("loginName", UserNow.current().name);
			// The order follows the params: params[1] is the new password and params[2] is the
			// check code.
			jo.put("password", (String) params[0]);
			jo.put("checkCode", (String) params[1]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(UserModify data, String response) {
		return parseStatus(response);
	}
}
