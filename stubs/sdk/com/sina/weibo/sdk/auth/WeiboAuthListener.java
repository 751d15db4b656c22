// Stand-in for the Sina Weibo SDK's WeiboAuthListener: the outcome of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	/** values: "access_token", "expires_in" (seconds) and "uid". */
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
