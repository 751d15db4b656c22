/*
 * Fetches the activity list: the ActivityListRequest builds the request body, NetUtils.execute
 * sends it, and the raw reply text goes unchanged to the listener, which does its own parsing.
 * Begin, cancel and end are all reported under the fixed method name "activityList".
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.ActivityListRequest;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;

/**
 * 活动列表：execute(Context, ActivityListRequest[, ActivityListParser])，把原始应答 (无应答为 null)
 * 交给 onNetEnd(result, "activityList")，由界面解析
 */
public class GetActivityListTask extends AsyncTask<Object, Void, String> {

	private final String method = "activityList";
	private final NetConnectionListenerNew listener;

	public GetActivityListTask(NetConnectionListenerNew listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method, false);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		Context c = (Context) params[0];
		ActivityListRequest r = (ActivityListRequest) params[1];
		// Only params[0] and params[1] are read here; any further params are ignored.
		return NetUtils.execute(c, r.make(), null);
	}

	@Override
	protected void onCancelled() {
		listener.onCancel(method);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// Exceptions from the listener are caught and printed, so they do not escape
			// onPostExecute on the main thread.
			listener.onNetEnd(result, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
