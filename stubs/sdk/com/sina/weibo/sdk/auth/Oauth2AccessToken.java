// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a token, the time it expires and the Weibo user it belongs to.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;
	private String uid;

	/**
	 * @param expiresTime the moment the token runs out, in milliseconds since the epoch
	 */
	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** The token a sign-in hands back: "access_token", "expires_in" (seconds from now) and "uid". */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
		Oauth2AccessToken token = new Oauth2AccessToken(values.getString("access_token"),
				System.currentTimeMillis() + expiresIn * 1000);
		token.setUid(values.getString("uid"));
		return token;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
