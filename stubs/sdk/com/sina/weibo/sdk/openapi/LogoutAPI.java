// Stand-in for the Sina Weibo SDK's LogoutAPI: revoking the token always succeeds, with no network.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {

	public LogoutAPI(Oauth2AccessToken accessToken) {
	}

	public void logout(RequestListener listener) {
		// Answers at once; the SDK revokes the token through an asynchronous network request.
		listener.onComplete("{\"result\":\"true\"}");
	}
}
