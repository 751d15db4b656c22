/*
 * Asks the server whether a newer app version exists and, if so, fills the caller's VersionData.
 * doInBackground builds its own request with the method, version, client, jsession and the
 * installed versionName, sends it with NetUtils.execute, and turns the reply into a message in
 * parse. The listener is taken from params[1] inside doInBackground, so it is set only after the
 * background work starts. onCancelled checks it for null for that reason.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.VersionData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本
 * Params: Context, NetConnectionListener, VersionData. Sends the installed version name; when the
 * server has a newer one it fills VersionData and reports "有最新版本需要更新", otherwise
 * "当前版本已经是最新版本"; the server's msg on failure, null when there is no response. Only the
 * end is reported, through onNetEnd(text, "versionLatest").
 */
public class GetAppNewVersionTask extends AsyncTask<Object, Void, String> {

	private final String method = "versionLatest";
	private NetConnectionListener listener;

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		listener = (NetConnectionListener) params[1];
		VersionData versionData = (VersionData) params[2];
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			// getPackageInfo can throw a checked exception, so the catch takes any Exception. Any
			// failure returns null before the network call.
			jo.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String data = NetUtils.execute(context, jo.toString(), null);
		// With no reply, null reaches the listener without parsing.
		return data == null ? null : parse(versionData, data);
	}

	private String parse(VersionData versionData, String data) {
		try {
			JSONObject jAData = new JSONObject(data);
			// The error code is looked up under code, errcode and errorCode, in that order. If
			// none is present, errCode stays 1 and the reply counts as a failure. For example, a
			// reply holding only errcode 0 passes as success.
			int errCode = 1;
			if (jAData.has("code")) {
				errCode = jAData.getInt("code");
			} else if (jAData.has("errcode")) {
				errCode = jAData.getInt("errcode");
			} else if (jAData.has("errorCode")) {
				errCode = jAData.getInt("errorCode");
			}
			if (errCode != 0) {
				return jAData.getString("msg");
			}
			JSONObject content = jAData.getJSONObject("content");
			// optInt gives 0 when update is missing, which counts as already up to date.
			if (content.optInt("update") != 1) {
				return "当前版本已经是最新版本";
			}
			JSONObject v = content.getJSONObject("version");
			versionData.versionId = v.optString("versionId");
			versionData.size = v.optInt("size");
			// The server's relative url is appended to the fixed resource base to form the
			// download address.
			versionData.downLoadUrl = "http://app.example/resource" + v.optString("url");
			versionData.pubDate = v.optString("pubDate");
			versionData.info = v.optString("info");
			return "有最新版本需要更新";
		} catch (JSONException e) {
			return "网络繁忙，请稍后重试";
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onCancel(method);
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			listener.onNetEnd(result, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
