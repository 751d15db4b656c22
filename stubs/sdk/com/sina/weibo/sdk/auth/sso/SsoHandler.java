// Stand-in for the Sina Weibo SDK's SsoHandler: signing in to Weibo always succeeds at once, for a fixed test account, with no Weibo app or network.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public static final String TEST_UID = "1900000001";
	public static final String TEST_TOKEN = "test-weibo-token";

	public SsoHandler(Activity activity) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", TEST_TOKEN);
		values.putString("expires_in", "86400");
		values.putString("uid", TEST_UID);
		// Reports success at once, on the caller's thread; the SDK reports only after the Weibo
		// sign-in screen.
		listener.onComplete(values);
	}

	/** The result of the Weibo app's sign-in screen; the stand-in opens none, so there is nothing to do. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
