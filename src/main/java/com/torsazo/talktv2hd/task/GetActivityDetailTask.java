/*
 * Runs a prebuilt activity-detail request in the background and hands the raw reply string to the
 * listener. The args are a Context and an ActivityDetailRequest whose make() supplies the body.
 * The listener gets onNetBegin first, then either onNetEnd with the reply, which may be null, or
 * onCancel.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.ActivityDetailRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

public class GetActivityDetailTask extends AsyncTask<Object, Void, String> {

	private final String TAG = "GetActivityDetailTask";
	private final String method = "baseActivityDetail";

	/**
	 * Never checked for null, so the constructor argument must be non-null.
	 */
	private final NetConnectionListener listener;

	public GetActivityDetailTask(NetConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... args) {
		String result = null;
		Context c = (Context) args[0];
		ActivityDetailRequest r = (ActivityDetailRequest) args[1];
		String data = r.make();
		// Request and reply bodies are logged only while the shared debug flag is on.
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, data);
		}
		result = NetUtils.execute(c, data, null);
		if (result != null) {
			if (OtherCacheData.current().isDebugMode) {
				Log.e(TAG, result);
			}
		} else {
			result = null;
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		// Only onCancel is called here; AsyncTask skips onPostExecute for a cancelled task, so
		// onNetEnd never follows.
		listener.onCancel(method);
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, "canceled");
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// Exceptions thrown by the listener are printed and swallowed, so the finished log and the
		// super call still run.
		try {
			listener.onNetEnd(result, method);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, "finished");
		}
		super.onPostExecute(result);
	}

}
