/*
 * Starts password recovery for a login name: the request carries only that name, and a code-0
 * reply stores the account's email in the shared UserModify. When run returns 2, the name is kept
 * in UserNow.name, so the later check, resend and reset tasks can send it without being given it
 * again. ForgetCheckTask subclasses this and reuses generateRequest and parse.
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
 * 找回密码第一步：按账号请求验证码邮件；成功后 UserModify.eMail 为账号的邮箱(空 = 未绑定邮箱)，账号记入 UserNow.name
 * Params: Context, String loginName.
 */
public class ForgetInitTask extends BaseTask<UserModify> {

	public ForgetInitTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "pwdRecovery", isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Integer status = run((Context) params[0], generateRequest(params[1]), UserModify.current());
		// The comparison with the int 2 unboxes status, so run must return a non-null Integer
		// here.
		if (status == 2) {
			UserNow.current().name = (String) params[1];
		}
		return status;
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject jo = new JSONObject();
		try {
			header(jo, JSONMessageType.APP_VERSION);
			jo.put("loginName", (String) params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}

	@Override
	public String parse(UserModify data, String response) {
		String msg = "parseErr";
		try {
			JSONObject jAData = new JSONObject(response);
			if (ResultParser.code(jAData) == 0) {
				// optString returns "" when email is absent, which the class comment reads as no
				// bound email.
				data.eMail = jAData.getJSONObject("content").optString("email");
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
