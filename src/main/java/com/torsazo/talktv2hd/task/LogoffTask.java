/*
 * Sends a logoff request on a background thread and reports the parsed reply to a listener. The
 * LogoffRequest and LogoffParser passed in build the request and parse the reply.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.LogoffParser;
import com.torsazo.talktv2hd.net.LogoffRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

public class LogoffTask extends AsyncTask<Object, Void, String> {
	
	/**
	 * Must be non-null, because every callback uses it without a check.
	 */
	private final NetConnectionListener listener;
	private final String method = "cancel";

	public LogoffTask(NetConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onNetBegin(method);
	}

	@Override
	protected String doInBackground(Object... params) {
		// Arguments: context, LogoffRequest, LogoffParser.
		Context context = (Context) params[0];

		LogoffRequest request = (LogoffRequest) params[1];
		LogoffParser parser = (LogoffParser) params[2];

		String data = request.make();
		String result = NetUtils.execute(context, data, null);
		if(null == result) {
			result = null;
		} else {
			result = parser.parse(result);
		}
		// Null means NetUtils.execute gave no reply; otherwise this is whatever the parser
		// returned.
		return result;
	}

	@Override
	protected void onCancelled() {
		listener.onCancel(method);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// Exceptions from the listener are printed instead of escaping this main-thread callback.
		try {
			listener.onNetEnd(result, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
