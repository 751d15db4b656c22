// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a token and the time it expires.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	/**
	 * @param expiresTime the moment the token runs out, in milliseconds since the epoch
	 */
	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
