/*
 * Builds the registration request from the login name, password and email given at construction,
 * plus the current session token. Logging in is a separate request.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册账号；成功后用 LogInTask 登录
 */
public class RegisterRequest extends JSONRequest {
	private final String loginName;
	private final String password;
	private final String email;

	public RegisterRequest(String loginName, String password, String email) {
		this.loginName = loginName;
		this.password = password;
		this.email = email;
	}

	@Override
	public String make() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", "register");
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			jo.put("loginName", loginName);
			// The password is put into the body exactly as it was passed to the constructor.
			jo.put("password", password);
			jo.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
