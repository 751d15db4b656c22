/*
 * Saves a Weibo OAuth token to a private SharedPreferences file under fixed keys and restores it
 * from there, so a sign-in survives restarts. Writing, reading and clearing all go through the
 * same named file.
 */
package com.torsazo.talktv2.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in (token, expiry and user id) in the app's preferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously, so the new uid, token and expiry are stored before this
		// method returns.
		preferences(context).edit().putString("uid", token.getUid()).putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime()).commit();
	}

	/** The kept sign-in; one with no token, which is not valid, when there is none. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences preferences = preferences(context);
		Oauth2AccessToken token = new Oauth2AccessToken(preferences.getString("access_token", ""),
				preferences.getLong("expires_in", 0));
		// The constructor takes only the token and expiry, so the uid is set separately; a missing
		// uid reads back as an empty string.
		token.setUid(preferences.getString("uid", ""));
		return token;
	}

	public static void clear(Context context) {
		// This removes every key in the file, not only the three written above, so a later read
		// returns the empty, invalid token.
		preferences(context).edit().clear().commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
