/*
 * Posts a Weibo status with the token that AccessTokenKeeper stored. It sends a text-only update
 * or a text-and-image upload depending on whether a bitmap is passed, and each outcome is reported
 * through onSinaShare.
 */
package com.torsazo.talktv2.share.sina;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.torsazo.talktv2.share.AccessTokenKeeper;

/**
 * Posts a status (text, with a picture when one is given) as the Weibo user signed in through
 * SinaAuthManager, and tells the listener whether it went out.
 */
public class SinaShareManager {

	public interface OnSinaShareListener {
		void onSinaShare(boolean success);
	}

	private final Activity activity;
	private final OnSinaShareListener listener;

	public SinaShareManager(Activity activity, OnSinaShareListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void share(String text, Bitmap bitmap) {
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(activity);
		// A missing or expired sign-in fails at once without any network request, so callers must
		// send the user through SinaAuthManager first.
		if (!token.isSessionValid()) {
			listener.onSinaShare(false);
			return;
		}
		RequestListener done = new RequestListener() {
			@Override
			public void onComplete(String response) {
				// Any completed response counts as success; its body is not inspected.
				listener.onSinaShare(true);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				listener.onSinaShare(false);
			}
		};
		if (bitmap == null) {
			new StatusesAPI(token).update(text, done);
		} else {
			new StatusesAPI(token).upload(text, bitmap, done);
		}
	}
}
