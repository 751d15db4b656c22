/*
 * Runs Weibo single sign-on and a later user lookup, and reports success through two listener
 * interfaces. auth creates the SsoHandler and keeps it in a field because the result comes back
 * through the calling activity's onActivityResult, which must be forwarded to onActivityResult
 * here; without that forwarding no auth callback runs. getUserInfo reads the stored token rather
 * than SinaData, so auth must have stored a token first. Failures only show a toast, and a
 * listener is called only on success.
 */
package com.torsazo.talktv2.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.torsazo.talktv2.bean.SinaData;
import com.torsazo.talktv2.share.AccessTokenKeeper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in to Sina Weibo. A successful sign-in is kept (AccessTokenKeeper) and its token and user
 * id go to SinaData, where the bind request and sharing read them. The screen that calls auth
 * passes its onActivityResult here.
 */
public class SinaAuthManager {

	public interface OnSinaBindLoginListener {
		void OnSinaBindSucceed();
	}

	public interface OnSinaUserInfoListener {
		void OnGetSinaUserInfo();
	}

	/**
	 * Null until auth runs, so onActivityResult ignores any result that arrives before that.
	 */
	private SsoHandler ssoHandler;

	public void auth(final Activity activity, final OnSinaBindLoginListener listener) {
		ssoHandler = new SsoHandler(activity);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// An invalid token stops here, so storage and SinaData stay unchanged and the
				// listener is not called.
				if (!token.isSessionValid()) {
					toast(activity, "新浪微博授权失败");
					return;
				}
				// Stored before the listener runs, so code reached from the listener can read it
				// back through AccessTokenKeeper.
				AccessTokenKeeper.writeAccessToken(activity, token);
				SinaData.accessToken = token.getToken();
				SinaData.id = token.getUid();
				listener.OnSinaBindSucceed();
			}

			@Override
			public void onCancel() {
				toast(activity, "已取消新浪微博授权");
			}

			@Override
			public void onWeiboException(WeiboException e) {
				toast(activity, "新浪微博授权失败");
			}
		});
	}

	/** Reads the signed-in Weibo user (its id into SinaData), then tells listener. */
	public void getUserInfo(final Activity activity, final OnSinaUserInfoListener listener) {
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(activity);
		new UsersAPI(token).show(Long.parseLong(token.getUid()), new RequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					// Replaces the id set by auth with the idstr field of the user JSON; a
					// response without that field ends in the toast and the listener is not
					// called.
					SinaData.id = new JSONObject(response).getString("idstr");
					listener.OnGetSinaUserInfo();
				} catch (JSONException e) {
					toast(activity, "获取新浪微博用户信息失败");
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				toast(activity, "获取新浪微博用户信息失败");
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private static void toast(final Activity activity, final String text) {
		// Posting through runOnUiThread lets toast be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
