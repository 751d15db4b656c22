// Stand-in for the Sina Weibo SDK's StatusesAPI: posting a status keeps its text in memory (posted) and succeeds at once.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {
	/** The texts of the statuses posted so far. */
	public static final List<String> posted = new ArrayList<String>();

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void update(String content, RequestListener listener) {
		post(content, listener);
	}

	public void upload(String content, Bitmap bitmap, RequestListener listener) {
		// Drops the bitmap and answers at once; the SDK sends both in an asynchronous request.
		post(content, listener);
	}

	private static void post(String content, RequestListener listener) {
		synchronized (posted) {
			posted.add(content);
			listener.onComplete("{\"id\":" + posted.size() + "}");
		}
	}
}
