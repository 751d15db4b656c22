/*
 * Checks the code from the password-recovery email and records the server's verdict in the shared
 * UserModify. The login name comes from UserNow.name, which ForgetInitTask stores, so that task
 * must have succeeded first. The code itself comes from params[1].
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserModify;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：校验邮件中的验证码；成功后 UserModify.isCode 表示验证码是否正确
 * Params: Context, String checkCode.
 */
public class ForgetCheckEmailTask extends BaseTask<UserModify> {

	public ForgetCheckEmailTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "checkCheckCode", isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(params[1]), UserModify.current());
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			header(jo, JSONMessageType.APP_VERSION);
			jo.put("loginName", UserNow.current().name);
			jo.put("checkCode", (String) params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(UserModify data, String response) {
		// Any JSONException, including a missing msg on failure, keeps this "parseErr" result.
		String msg = "parseErr";
		try {
			JSONObject jAData = new JSONObject(response);
			if (ResultParser.code(jAData) == 0) {
				// optBoolean gives false when isCode is missing. A code-0 reply without it reads
				// as a wrong code, while parse still reports success (null).
				data.isCode = jAData.getJSONObject("content").optBoolean("isCode");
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
