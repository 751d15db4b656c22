// Stand-in for the Sina Weibo SDK's UsersAPI: the signed-in Weibo user's profile, answered at once with no network.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		// A fixed profile, given at once; the SDK fetches it asynchronously.
		listener.onComplete("{\"id\":" + uid + ",\"idstr\":\"" + uid + "\",\"screen_name\":\"测试微博用户\"}");
	}
}
