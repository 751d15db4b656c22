package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.ActivityJoinRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

/**
 * 参加活动：execute(Context, ActivityJoinRequest)，原始应答交给 onNetEnd(result, "activityJoin")
 */
public class JoinActivityTask extends AsyncTask<Object, Void, String> {

	private final String method = "activityJoin";
	private final NetConnectionListener listener;

	public JoinActivityTask(NetConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		Context c = (Context) params[0];
		ActivityJoinRequest r = (ActivityJoinRequest) params[1];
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
			listener.onNetEnd(result, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
